package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class ShowPlayIconRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession viewHolder = null;

    ShowPlayIconRunnable(MainActivity a1, ClientSession h1)
    {
        activity = a1;
        viewHolder = h1;
    }

    @Override
    public final void run()
    {
        // Only the icon view changes here; previewView visibility is left untouched.
        viewHolder.imageView.setVisibility(View.VISIBLE);
        viewHolder.imageView.setImageResource(android.R.drawable.ic_media_play);
    }

}
