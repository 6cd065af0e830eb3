/*
 * Posted to the UI thread by CBNotify for notification type 13; run shows a fixed "Can't Play This
 * Video." dialog through the session's activity.
 */
package com.galmero.airmirror.airmirrorappdemo;

/**
 * <h1>VideoErrorRunnable</h1>
 * Runnable for  invalid video playback emitter
 */

final class VideoErrorRunnable implements Runnable
{
    private ClientSession session;

    VideoErrorRunnable(ClientSession session) {
            this.session = session;


    }


    @Override
    public final void run() {
        session.mainActivity.showNotificationDialog("AirMirror", "Example Media" , "Can't Play This Video.");
    }
}
