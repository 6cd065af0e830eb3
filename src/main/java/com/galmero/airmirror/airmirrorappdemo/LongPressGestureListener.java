/*
 * Opens the options dialog for the selected item on a long press. It finds the client session
 * whose texture view's tag index matches the selected view. It fills the dialog with that
 * session's name and an audio icon for its volumeControlled state, then wires the eject and audio
 * buttons to EjectClickListener and AudioToggleClickListener. If no session matches, nothing is
 * shown; only the first match is used.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

final class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {
    private DraggableLayout owner;

    LongPressGestureListener(DraggableLayout view) {
        super();
        owner = view;
    }

    @Override
    public final void onLongPress(MotionEvent e) {

        AlertDialog.Builder bdr;
        ImageButton eject, audio;
        AlertDialog alertDialog;
        View dialogLayout;
        bdr = new AlertDialog.Builder(owner.mContext, R.style.AlertDialogStyle);

        dialogLayout = LayoutInflater.from(owner.mContext).inflate(R.layout.options_alert_dialog,null);
        bdr.setView(dialogLayout);
        TextView text = (TextView) dialogLayout.findViewById(R.id.dialog_title_B);

        eject = (ImageButton) dialogLayout.findViewById(R.id.table_row1_bt_eject);
        audio = (ImageButton) dialogLayout.findViewById(R.id.table_row2_bt_audio);

        for (ClientSession session: MainActivity.getClientSessions()) {
            if (session.textureView != null && session.textureView.getTag() != null) {
                // Uses owner.selectedIndex rather than the view this detector was created for;
                // ViewTouchListener keeps that selection current.
                if (((SampleHolder) (((View) owner.views.get(owner.selectedIndex)).getTag())).index == ((SampleHolder) session.textureView.getTag()).index) {

                    String clientName = session.clientName;
                    boolean isVolumeControlled = session.volumeControlled;

                    text.setText(clientName);

                    if (isVolumeControlled)
                    {
                        audio.setImageResource( R.drawable.ic_volume_up_white_36dp);
                    }else {
                        audio.setImageResource( R.drawable.ic_volume_off_white_36dp);
                    }

                    alertDialog = bdr.create();

                    alertDialog.setOnShowListener( new DialogShowListener(owner, alertDialog));
                    // The position is stored now, so the buttons act on this item even if the
                    // selection changes while the dialog is open.
                    eject.setOnClickListener(new EjectClickListener(owner, owner.selectedIndex, alertDialog));

                    // A fresh flag per dialog, seeded from the session, which the audio listener
                    // toggles in place.
                    boolean [] audioFlag = new boolean[1];
                    audioFlag[0] = isVolumeControlled;

                    audio.setOnClickListener(new AudioToggleClickListener(owner, audioFlag, audio, owner.selectedIndex, alertDialog));

                    alertDialog.show();
                    return;
                }
            }
        }
    }
}
