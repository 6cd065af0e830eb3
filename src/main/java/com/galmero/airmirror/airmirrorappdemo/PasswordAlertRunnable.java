/*
 * Builds and shows, on the UI thread, a modal dialog telling the user the demo limit is reached.
 * The layout comes from password_alert_dialog, with the upgrade button hidden and fixed title and
 * message text. DialogShowListener2 makes the window background transparent once the dialog is
 * shown. The OK button goes through ExitButtonClickListener, which dismisses the dialog and
 * finishes the activity.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

final class PasswordAlertRunnable implements Runnable {

    /**
     * Package-visible so ExitButtonClickListener can reach the activity through parent.activity.
     */
    final MainActivity activity;

    PasswordAlertRunnable(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void run()
    {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the dialog, not an existing view group, hosts the
        // layout.
        View dialogLayout = inflater.inflate(R.layout.password_alert_dialog, null);
        alertDialogBuilder.setView(dialogLayout);

        TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.dialog_title);
        TextView dialogPassword = (TextView) dialogLayout.findViewById(R.id.dialog_password);
        Button dialogOk = (Button) dialogLayout.findViewById(R.id.dialog_ok_btn);
        Button dialogUpgrade = (Button) dialogLayout.findViewById(R.id.install_pro_btn);
        dialogUpgrade.setVisibility(View.GONE);

        dialogTitle.setText("AirMirror (Examplesoft)");
        dialogPassword.setText("Demo Limit Reached!!\nApplication Is Exiting!");

        // The listeners are attached after create because both need the built dialog instance.
        android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
        alert.setOnShowListener(new DialogShowListener2(this, alert));
        dialogOk.setOnClickListener(new ExitButtonClickListener(this, alert));

        // Touches outside the dialog do not dismiss it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();

    }

}
