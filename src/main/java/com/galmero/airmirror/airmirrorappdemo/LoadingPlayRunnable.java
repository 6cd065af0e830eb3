package com.galmero.airmirror.airmirrorappdemo;

import android.os.Build;
import android.view.View;

final class LoadingPlayRunnable implements Runnable {

    private MainActivity activity = null;
    private ClientSession viewHolder = null;

    LoadingPlayRunnable(MainActivity a1, ClientSession h1) {
        activity = a1;
        viewHolder = h1;
    }

    @Override
    public final void run() {
        viewHolder.previewView.loadMovie("loading_play.gif");
        // The fresh tag keeps the old index and records z 120 to match the elevation set below.
        SampleHolder holder = new SampleHolder();
        holder.index = ((SampleHolder) viewHolder.previewView.getTag()).index;
        holder.z = 120;
        // setZ needs Lollipop, so older versions fall back to bringToFront.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.previewView.setZ(120);
        } else {
            viewHolder.previewView.bringToFront();
        }
        viewHolder.previewView.setTag(holder);
        viewHolder.previewView.setVisibility(View.VISIBLE);
        viewHolder.imageView.setVisibility(View.INVISIBLE);
    }

}
