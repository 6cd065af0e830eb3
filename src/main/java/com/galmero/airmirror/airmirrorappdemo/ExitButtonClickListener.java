/*
 * OK handler of the demo-limit dialog. It dismisses the dialog first; finishAffinity then finishes
 * this activity and the activities below it in the task that share its affinity.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class ExitButtonClickListener implements View.OnClickListener {

    private PasswordAlertRunnable parent;
    private android.support.v7.app.AlertDialog dialog;

    ExitButtonClickListener(PasswordAlertRunnable parent, android.support.v7.app.AlertDialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
        parent.activity.finishAffinity();
    }

}
