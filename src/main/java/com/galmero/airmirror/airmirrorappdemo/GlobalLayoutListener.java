/*
 * addItem registers this on every main view; its layout callback takes no action, and layoutPass
 * stays 0.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private int layoutPass;
    private DraggableLayout owner;

    GlobalLayoutListener (DraggableLayout view) {
        owner = view;
        layoutPass = 0;
    }

    @Override
    public final void onGlobalLayout() {
        // Nothing to do on layout changes.
    }
}
