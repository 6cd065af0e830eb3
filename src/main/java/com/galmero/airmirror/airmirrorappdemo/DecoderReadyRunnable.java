package com.galmero.airmirror.airmirrorappdemo;

import android.os.Build;
import android.view.View;

/**
 * Hides the previewView overlay once decoded video has a format. setZ needs Lollipop, so older
 * versions only invalidate.
 */
final class DecoderReadyRunnable implements Runnable {

    private VideoDecoderThread decoder = null;
    private ClientSession session = null;


    DecoderReadyRunnable(VideoDecoderThread decoderThread, ClientSession threadSession) {
        decoder = decoderThread;
        session = threadSession;
    }

    @Override
    public final void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            session.previewView.setZ(0);
        } else {
            session.previewView.invalidate();
        }
        session.previewView.setVisibility(View.INVISIBLE);
        session.previewView.type = 1;
    }

}
