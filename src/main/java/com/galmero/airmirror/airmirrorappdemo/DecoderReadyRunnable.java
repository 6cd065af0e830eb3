package com.galmero.airmirror.airmirrorappdemo;

import android.os.Build;
import android.view.View;

/**
 * Hides the previewView overlay once decoded video has a format. setZ needs Lollipop, so older
 * versions only invalidate.
 */
final class DecoderReadyRunnable implements Runnable {

    private VideoDecoderThread decoder = null;
    private ClientSession viewHolder = null;


    DecoderReadyRunnable(VideoDecoderThread decoderThread, ClientSession threadSession) {
        decoder = decoderThread;
        viewHolder = threadSession;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.previewView.setZ(0);
        } else {
            viewHolder.previewView.invalidate();
        }
        viewHolder.previewView.setVisibility(View.INVISIBLE);
        viewHolder.previewView.type = 1;
    }

}
