package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

/**
 * <h1>DismissDialogClickListener</h1>
 * Click listener used to dismiss the respective popup dialog box
 */
final class DismissDialogClickListener implements View.OnClickListener
{
    private MainActivity mainActivity;
    private android.support.v7.app.AlertDialog dialog;

    DismissDialogClickListener(MainActivity activity, android.support.v7.app.AlertDialog d) {
        mainActivity = activity;
        dialog = d;

    }

    @Override
    public final void onClick(View v) {
        // Closes the dialog passed to the constructor, whichever view was clicked.
        dialog.dismiss();
    }
}
