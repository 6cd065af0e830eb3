/*
 * Posted to the UI thread to make a session's icon view visible with the system play drawable.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class ShowPlayIconRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession session = null;

    ShowPlayIconRunnable(MainActivity activity, ClientSession session)
    {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void run()
    {
        // Only the icon view changes here; previewView visibility is left untouched.
        session.imageView.setVisibility(View.VISIBLE);
        session.imageView.setImageResource(android.R.drawable.ic_media_play);
    }

}
