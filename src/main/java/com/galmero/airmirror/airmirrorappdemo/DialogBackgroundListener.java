package com.galmero.airmirror.airmirrorappdemo;

import android.content.DialogInterface;

/**
 * <h1>DialogBackgroundListener</h1>
 * Custom Dialog Listener Class used to make the background of Popup Dialog Boxes transparent
 */

final class DialogBackgroundListener implements DialogInterface.OnShowListener {
    private android.support.v7.app.AlertDialog dialog;

    DialogBackgroundListener(android.support.v7.app.AlertDialog d) {
        dialog = d;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Uses the dialog given at construction, not the callback argument. It runs on each show,
        // after the window exists.
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
