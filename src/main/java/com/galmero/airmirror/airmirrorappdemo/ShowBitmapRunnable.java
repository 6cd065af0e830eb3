package com.galmero.airmirror.airmirrorappdemo;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

/**
 * Puts a bitmap preview over a client's texture view; mode 3 also loads the audio animation.
 */
final class ShowBitmapRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession viewHolder = null;
    private Bitmap bitmap = null;
    private int mode = 0;

    ShowBitmapRunnable(MainActivity a1, int p1, ClientSession vh1, Bitmap b1)
    {
        super();
        activity = a1;
        mode = p1;
        viewHolder = vh1;
        bitmap = b1;
    }

    @Override
    public final void run()
    {
        // Any other mode clears the movie and all five captions, each under the view's own lock,
        // the same monitor used for type and bitmap below.
        if (mode == 3) {
            viewHolder.previewView.loadMovie("loading_audio_play.gif");
            viewHolder.previewView.setType(mode);
        } else {
            MediaPreviewView updater = viewHolder.previewView;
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
        // Aligns the overlay with the texture view's current position.
        viewHolder.previewView.setX(viewHolder.textureView.getX());
        viewHolder.previewView.setY(viewHolder.textureView.getY());

        MediaPreviewView updater = viewHolder.previewView;
        synchronized (updater) {
            updater.type = mode;
            updater.bitmap = bitmap;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.previewView.setZ(120);
        } else {
            viewHolder.previewView.bringToFront();
        }
        SampleHolder holder = new SampleHolder();
        // getTag must already hold a SampleHolder or this cast throws; its index carries over.
        holder.index = ((SampleHolder) viewHolder.previewView.getTag()).index;
        holder.z = 120;
        viewHolder.previewView.setTag(holder);
        viewHolder.previewView.setVisibility(View.VISIBLE);
        viewHolder.imageView.setVisibility(View.INVISIBLE);

        // setType is called again after type was set directly; both use mode.
        viewHolder.previewView.setType(mode);

    }

}
