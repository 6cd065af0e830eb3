package com.galmero.airmirror.airmirrorappdemo;

import android.content.DialogInterface;

/**
 * <h1>ActivityDialogBackgroundListener</h1>
 * Custom Dialog Listener Class used to make the background of Popup Dialog Boxes transparent
 */
final class ActivityDialogBackgroundListener implements DialogInterface.OnShowListener
{
    private MainActivity mainActivity;
    private android.support.v7.app.AlertDialog dialog;

    ActivityDialogBackgroundListener(MainActivity activity, android.support.v7.app.AlertDialog d) {
        mainActivity = activity;
        dialog = d;

    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Uses the dialog given at construction, not the callback argument. It runs on each show,
        // after the window exists.
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
