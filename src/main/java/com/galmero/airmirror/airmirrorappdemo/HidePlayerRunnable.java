/*
 * Posted to the UI thread to hide both the preview overlay and the play/pause icon view of a
 * session. The icon view is left holding the system pause image while hidden.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class HidePlayerRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession session = null;

    HidePlayerRunnable(MainActivity activity, ClientSession session)
    {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void run()
    {
        session.previewView.setVisibility(View.INVISIBLE);
        session.imageView.setVisibility(View.INVISIBLE);
        session.imageView.setImageResource(android.R.drawable.ic_media_pause);
    }

}
