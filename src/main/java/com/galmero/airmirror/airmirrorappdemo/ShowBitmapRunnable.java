/*
 * Puts a session's preview overlay over its video view on the UI thread. In mode 3 the overlay
 * shows the audio loading GIF; in any other mode the movie and captions are cleared first. Either
 * way the overlay copies the video view's position and is raised to z 120. It is then shown and
 * the icon view hidden. The mode and the bitmap are stored together under the overlay's lock.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

final class ShowBitmapRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession session = null;
    private Bitmap bitmap = null;
    private int mode = 0;

    ShowBitmapRunnable(MainActivity activity, int mode, ClientSession session, Bitmap bitmap)
    {
        super();
        this.activity = activity;
        this.mode = mode;
        this.session = session;
        this.bitmap = bitmap;
    }

    @Override
    public final void run()
    {
        // Mode 3 loads the GIF and keeps any existing captions; every other mode clears the movie
        // and all five captions.
        if (mode == 3) {
            session.previewView.loadMovie("loading_audio_play.gif");
            session.previewView.setType(mode);
        } else {
            MediaPreviewView updater = session.previewView;
            // Each field change is made while holding the overlay's own monitor, the same lock
            // used for type and bitmap below.
            synchronized (updater) {
                updater.movie = null;
            }
            synchronized (updater) {
                updater.caption1 = null;
                updater.caption2 = null;
                updater.caption3 = null;
                updater.caption4 = null;
            }
            synchronized (updater) {
                updater.caption5 = null;
            }
        }
        // Copies the video view's current x and y so the overlay sits exactly on top of it.
        session.previewView.setX(session.textureView.getX());
        session.previewView.setY(session.textureView.getY());

        MediaPreviewView updater = session.previewView;
        synchronized (updater) {
            updater.type = mode;
            // The bitmap is stored in mode 3 as well, next to the GIF.
            updater.bitmap = bitmap;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            session.previewView.setZ(120);
        } else {
            session.previewView.bringToFront();
        }
        // A new SampleHolder replaces the tag. It keeps the old index and records z 120, and the
        // existing tag must be a SampleHolder or the cast throws.
        SampleHolder holder = new SampleHolder();
        holder.index = ((SampleHolder) session.previewView.getTag()).index;
        holder.z = 120;
        session.previewView.setTag(holder);
        session.previewView.setVisibility(View.VISIBLE);
        session.imageView.setVisibility(View.INVISIBLE);

        // setType runs again once the view is visible; in mode 3 it has also run right after the
        // GIF loaded.
        session.previewView.setType(mode);

    }

}
