/*
 * Handles a tap on the dialog's audio button. It flips the shared one-element flag, swaps the
 * speaker icon to match, passes the tag index of the view at itemIndex in owner.views to
 * owner.listener.onAudioToggle, then closes the dialog.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;

final class AudioToggleClickListener implements View.OnClickListener {
    private int itemIndex;
    /**
     * A one-element array, so the flag changes in place on every tap.
     */
    private boolean [] volumeControlled;
    private ImageButton audioButton;
    private DraggableLayout owner;
    private AlertDialog dialog;

    AudioToggleClickListener (DraggableLayout owner, boolean [] volumeControlled, ImageButton audioButton, int index, AlertDialog dialog) {
        this.owner = owner;
        this.volumeControlled = volumeControlled;
        this.audioButton = audioButton;
        itemIndex = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        if (volumeControlled[0])
        {
            audioButton.setImageResource(R.drawable.ic_volume_off_white_36dp);
            volumeControlled[0] = false;
        }else{
            audioButton.setImageResource(R.drawable.ic_volume_up_white_36dp);
            volumeControlled[0] = true;
        }

        owner.listener.onAudioToggle(((SampleHolder)(((View)owner.views.get(itemIndex)).getTag())).index);
        dialog.dismiss();
    }
}
