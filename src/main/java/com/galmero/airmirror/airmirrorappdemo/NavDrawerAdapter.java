/*
 * Feeds a RecyclerView for the navigation drawer. Position 0 is a header row with broadcast, lock,
 * title, quality and bandwidth controls, and each later position is a client row built from the
 * ClientSession at that index of items. Click listeners created at bind time read and change this
 * adapter's state fields and forward user actions to the NavDrawerListener. Because that state
 * lives here and not in the holder, a rebound header shows what the user last chose.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

public final class NavDrawerAdapter extends RecyclerView.Adapter {
    /**
     * Receives the drawer actions; the click listeners read this field directly.
     */
    public NavDrawerListener listener;
    /**
     * Set to the header holder's title field each time the header is bound.
     */
    EditText titleEdit;
    private ArrayList items = null;
    /**
     * Toggled by BroadcastClickListener and SecurityClickListener; true shows the
     * radio_telescope_on and security_unlocked icons.
     */
    boolean broadcastEnabled = true;
    boolean lockEnabled = true;
    private int pendingIndex = -1;
    private Context context = null;
    /**
     * Indexes high, medium and low quality; QualityClickListener cycles it mod 3.
     */
    int qualityIndex = 1; //default Index for preview quality button
    /**
     * Ranges over 0..4 and is shown as 1..5 mbps; the step buttons wrap it at either end.
     */
    int bandwidthIndex = 2; //default Index for bandwidth seek buttons
    // Constructor
    public NavDrawerAdapter(ArrayList clientInfo, NavDrawerListener listener, Context context) {
        items = clientInfo;
        this.listener = listener;
        this.context = context;
    }

    // Widens the button's touch area through a TouchDelegate on its grandparent view
    private void expandTouchArea(View button) {
        // Expects the button to sit two levels below the row view that should own the touch
        // delegate.
        View clickableArea = (View) button.getParent().getParent();
        // Posted so the hit rectangle is read later on the UI thread, once the row has been laid
        // out, rather than during binding.
        clickableArea.post(new TouchAreaRunnable(this, clickableArea, button));
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder mHolder;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_row_layout_list, parent, false);
            mHolder = new NavDrawerViewHolder(this, v, viewType);
            return mHolder;
        } else if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_header_row, parent, false);
            mHolder = new NavDrawerViewHolder(this, v, viewType);
            return mHolder;
        }
        return null;
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the first position is the header.
        if(position == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        NavDrawerViewHolder holder = (NavDrawerViewHolder) baseHolder;
        ClientSession session;
        if(holder.rowType==1) {
            // Client rows read the session at the same position, so items must hold ClientSession
            // objects from index 1 on.
            session = (ClientSession) items.get(position);
            if(session.volumeControlled)
                holder.audioIcon.setImageResource(R.drawable.ic_volume_up_white_36dp);
            else
                holder.audioIcon.setImageResource(R.drawable.ic_volume_off_white_36dp);
            holder.deviceName.setText(session.clientName);
            holder.connectionId.setText(session.hwAddress);
            holder.ejectButton.setImageResource(R.drawable.ic_eject_white_36dp);
            // The listeners keep the bind-time position, so a row that moves without being rebound
            // reports its old position.
            holder.audioIcon.setOnClickListener(new AudioIconClickListener(this, position));
            holder.ejectButton.setOnClickListener(new EjectClickListener2(this, position));
        }
        else {
            holder.editButton.setOnClickListener(new TitleEditClickListener(this, holder));
            holder.broadcastButton.setOnClickListener(new BroadcastClickListener(this, holder));
            holder.securityButton.setOnClickListener(new SecurityClickListener(this, holder));
            titleEdit = holder.titleEdit;
            holder.stepUpButton.setOnClickListener(new BandwidthUpClickListener(this, holder));
            holder.stepDownButton.setOnClickListener(new BandwidthDownClickListener(this, holder));
            holder.qualityButton.setOnClickListener(new QualityClickListener(this, holder));
            // A new header holder starts from the layout's defaults, so it is shown the state kept
            // here.
            holder.broadcastButton.setImageResource(broadcastEnabled ? R.drawable.radio_telescope_on : R.drawable.radio_telescope_off);
            holder.securityButton.setImageResource(lockEnabled ? R.drawable.security_unlocked : R.drawable.security_locked);
            // qualityIndex picks the icon: 0 high, 1 medium, 2 low, in the same order
            // QualityClickListener uses.
            holder.qualityButton.setImageResource(new int[] {R.drawable.high_quality, R.drawable.medium_quality, R.drawable.low_quality}[qualityIndex]);
            holder.bandwidthView.setText(bandwidthIndex+1+ " mbps");
            // Widens the small step buttons' touch areas through TouchAreaRunnable.
            expandTouchArea(holder.stepUpButton);
            expandTouchArea(holder.stepDownButton);
        }
    }

}
