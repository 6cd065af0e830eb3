/*
 * Holds the views of one drawer row, looked up once by rowType. Type 1 fills the client-row fields
 * (audio icon, name, connection id, eject), type 0 fills the header's controls, and the other set
 * stays null. rowType tells onBindViewHolder which set to use.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public final class NavDrawerViewHolder extends RecyclerView.ViewHolder
{
    ImageButton audioIcon;
    Button deviceName;
    Button connectionId;
    ImageButton ejectButton;
    /**
     * Stays 0 for any rowType other than 1 or 0, so such a holder is bound as a header.
     */
    int rowType;
    ImageButton broadcastButton, securityButton, editButton, stepDownButton, stepUpButton, qualityButton;
    EditText titleEdit;
    TextView bandwidthView;
    private NavDrawerAdapter adapter;

    public NavDrawerViewHolder(NavDrawerAdapter adapter, View view, int rowType)
    {
        super(view);

        this.adapter = adapter;
        if(rowType==1) {
            audioIcon = (ImageButton)view.findViewById(R.id.row_bt_audio_icon);
            deviceName = (Button)view.findViewById(R.id.row_bt_dev_name);
            connectionId = (Button)view.findViewById(R.id.row_bt_conn_id);
            ejectButton = (ImageButton)view.findViewById(R.id.row_bt_eject);
            this.rowType = rowType;
        }
        else if( rowType==0) {
            titleEdit = (EditText)view.findViewById(R.id.textview_title);
            broadcastButton = (ImageButton)view.findViewById(R.id.imgbtn_broadcast_title);
            securityButton = (ImageButton)view.findViewById(R.id.imgbtn_sec_lock_title);
            editButton = (ImageButton)view.findViewById(R.id.imagebtn_title_edit);
            stepUpButton = (ImageButton) view.findViewById(R.id.step_up);
            stepDownButton = (ImageButton) view.findViewById(R.id.step_down);
            qualityButton = (ImageButton) view.findViewById(R.id.quality_switcher);
            bandwidthView = (TextView) view.findViewById(R.id.bandWidth_View);
            this.rowType = rowType;
            // Each newly created header holder sets the title to the device model, so text typed
            // into an earlier holder is not carried over.
            titleEdit.setText(Build.MODEL);
        }
    }
}
