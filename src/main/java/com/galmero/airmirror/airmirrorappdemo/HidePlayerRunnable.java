package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class HidePlayerRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession viewHolder = null;

    HidePlayerRunnable(MainActivity a1, ClientSession h1)
    {
        activity = a1;
        viewHolder = h1;
    }

    @Override
    public final void run()
    {
        // Hides both views; the pause image stays set, so a later visibility change alone shows
        // pause.
        viewHolder.previewView.setVisibility(View.INVISIBLE);
        viewHolder.imageView.setVisibility(View.INVISIBLE);
        viewHolder.imageView.setImageResource(android.R.drawable.ic_media_pause);
    }

}
