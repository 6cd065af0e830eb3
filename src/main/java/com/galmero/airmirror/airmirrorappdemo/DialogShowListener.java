/*
 * When the options dialog appears, makes its window background transparent, so only the inflated
 * layout is drawn.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class DialogShowListener implements DialogInterface.OnShowListener {
    private AlertDialog dialog;
    private DraggableLayout owner;

    DialogShowListener (DraggableLayout view, AlertDialog al) {
        owner = view;
        dialog = al;
    }

    @Override
    public final void onShow(DialogInterface dialog1) {

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
