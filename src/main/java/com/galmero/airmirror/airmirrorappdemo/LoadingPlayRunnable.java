/*
 * On the UI thread, shows the loading GIF in a session's preview overlay, raised above the video,
 * and hides the icon view.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.os.Build;
import android.view.View;

final class LoadingPlayRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession session = null;

    LoadingPlayRunnable(MainActivity activity, ClientSession session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final void run() {
        session.previewView.loadMovie("loading_play.gif");
        // A new SampleHolder replaces the tag. It keeps the old index and records z 120. The
        // existing tag must be a SampleHolder, or the cast throws.
        SampleHolder holder = new SampleHolder();
        holder.index = ((SampleHolder) session.previewView.getTag()).index;
        holder.z = 120;
        // Before Lollipop there is no setZ, so bringToFront raises the overlay among its siblings
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            session.previewView.setZ(120);
        } else {
            session.previewView.bringToFront();
        }
        session.previewView.setTag(holder);
        session.previewView.setVisibility(View.VISIBLE);
        session.imageView.setVisibility(View.INVISIBLE);
    }

}
