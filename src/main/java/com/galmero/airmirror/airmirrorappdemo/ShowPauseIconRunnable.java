/*
 * On the UI thread, swaps a session's preview overlay for the pause icon: the overlay is hidden
 * and the icon view is shown with the system pause drawable.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class ShowPauseIconRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession session = null;

    ShowPauseIconRunnable(MainActivity activity, ClientSession session)
    {
        super();
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void run()
    {
        session.previewView.setVisibility(View.INVISIBLE);

        session.imageView.setVisibility(View.VISIBLE);
        session.imageView.setImageResource(android.R.drawable.ic_media_pause);
    }

}
