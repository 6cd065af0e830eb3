/*
 * Handles a click on the header's bandwidth step-up button: it raises the adapter's
 * bandwidthIndex, shows the value as index+1 mbps and tells the listener.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class BandwidthUpClickListener implements View.OnClickListener
{
    private NavDrawerAdapter adapter;
    private NavDrawerViewHolder holder;

    BandwidthUpClickListener(NavDrawerAdapter adapter, NavDrawerViewHolder holder)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v)
    {
        // The index wraps through 0..4, so index 4 becomes 5 % 5 = 0, which is shown as 1 mbps.
        adapter.bandwidthIndex = (++adapter.bandwidthIndex)%5;
        holder.bandwidthView.setText(adapter.bandwidthIndex+1+ " mbps");
        adapter.listener.onBandwidthChanged(adapter.bandwidthIndex);
    }
}
