/*
 * Once the exit dialog is shown, makes its window background transparent, so only the inflated
 * layout's own background shows; PasswordAlertRunnable installs it on the dialog it builds.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.DialogInterface;

final class DialogShowListener2 implements DialogInterface.OnShowListener {

    private PasswordAlertRunnable parent;
    private android.support.v7.app.AlertDialog dialog;

    DialogShowListener2(PasswordAlertRunnable parent, android.support.v7.app.AlertDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface)
    {
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

}
