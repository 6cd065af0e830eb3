/*
 * Handles a click on the header's bandwidth step-down button: it lowers the adapter's
 * bandwidthIndex, shows the value as index+1 mbps and tells the listener.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class BandwidthDownClickListener implements View.OnClickListener
{
    private NavDrawerAdapter adapter;
    private NavDrawerViewHolder holder;

    BandwidthDownClickListener(NavDrawerAdapter adapter, NavDrawerViewHolder holder)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v)
    {
        // Java's % keeps the sign, so index 0 becomes -1 here, and the next check wraps it to 4.
        adapter.bandwidthIndex = (--adapter.bandwidthIndex)%5;
        if(adapter.bandwidthIndex<0)
            adapter.bandwidthIndex = 4;
        holder.bandwidthView.setText(adapter.bandwidthIndex+1+ " mbps");
        adapter.listener.onBandwidthChanged(adapter.bandwidthIndex);
    }
}
