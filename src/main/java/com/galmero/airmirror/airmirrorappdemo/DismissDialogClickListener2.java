/*
 * Click handler that dismisses the AlertDialog it was built with and does nothing else, leaving
 * the activity as it is.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class DismissDialogClickListener2 implements View.OnClickListener {

    private MainActivity activity;
    private android.support.v7.app.AlertDialog dialog;

    DismissDialogClickListener2(MainActivity activity, android.support.v7.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }

}
