/*
 * Handles the dialog's eject button. It sends the tag index of the view at the stored position
 * itemIndex to owner.listener.onEject, then closes the dialog.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class EjectClickListener implements View.OnClickListener {
    private int itemIndex;
    private DraggableLayout owner;
    private AlertDialog dialog;

    EjectClickListener (DraggableLayout view, int index, AlertDialog al) {
        owner = view;
        itemIndex = index;
        dialog = al;
    }

    @Override
    public final void onClick(View v) {

        owner.listener.onEject(((SampleHolder)(((View)owner.views.get(itemIndex)).getTag())).index);
        dialog.dismiss();
    }
}
