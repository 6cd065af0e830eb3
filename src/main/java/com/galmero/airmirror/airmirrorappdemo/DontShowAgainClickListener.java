/*
 * Stores a "dontshowagain" flag of true in shared preferences when an editor was supplied, then
 * dismisses the dialog it was built with.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.SharedPreferences;
import android.view.View;

/**
 * <h1>DontShowAgainClickListener</h1>
 * Click listener that stores the "dontshowagain" preference
 * and dismisses the respective Dialog Box
 */
final class DontShowAgainClickListener implements View.OnClickListener {
    private SharedPreferences.Editor editor;
    private android.support.v7.app.AlertDialog dialog;

    DontShowAgainClickListener(SharedPreferences.Editor e, android.support.v7.app.AlertDialog d) {
        editor = e;
        dialog = d;
    }

    @Override
    public final void onClick(View v) {
        // A null editor skips saving but still closes the dialog; commit writes synchronously and
        // its success result is ignored.
        if(this.editor != null) {
            this.editor.putBoolean("dontshowagain", true);
            this.editor.commit();
        }

        dialog.dismiss();
    }
}
