package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class ShowPauseIconRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession viewHolder = null;

    ShowPauseIconRunnable(MainActivity a1, ClientSession h1)
    {
        super();
        activity = a1;
        viewHolder = h1;
    }

    @Override
    public final void run()
    {
        // Hides the preview overlay and shows the pause icon in its place.
        viewHolder.previewView.setVisibility(View.INVISIBLE);

        viewHolder.imageView.setVisibility(View.VISIBLE);
        viewHolder.imageView.setImageResource(android.R.drawable.ic_media_pause);
    }

}
