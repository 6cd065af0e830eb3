package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

/**
 * <h1>DismissClickListener</h1>
 * Click listener used to dismiss the respective popup dialog box
 */
final class DismissClickListener implements View.OnClickListener {
    private android.support.v7.app.AlertDialog dialog;

    DismissClickListener(android.support.v7.app.AlertDialog d) {
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        // Closes only the dialog given at construction; this listener holds no activity.
        dialog.dismiss();
    }
}
