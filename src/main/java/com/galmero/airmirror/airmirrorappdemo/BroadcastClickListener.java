/*
 * Handles a click on the header's broadcast button: it tells the listener, then flips the
 * adapter's broadcastEnabled flag and swaps the icon to match the new state.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class BroadcastClickListener implements View.OnClickListener
{
    private NavDrawerAdapter adapter;
    private NavDrawerViewHolder holder;

    BroadcastClickListener(NavDrawerAdapter adapter, NavDrawerViewHolder holder)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v)
    {
        // The listener is called before the flag flips, so during the callback broadcastEnabled
        // still holds the old state.
        if(adapter.listener!=null)
            adapter.listener.onBroadcastToggled();
        if(adapter.broadcastEnabled) {
            holder.broadcastButton.setImageResource(R.drawable.radio_telescope_off);
            adapter.broadcastEnabled = false;
        }
        else {
            holder.broadcastButton.setImageResource(R.drawable.radio_telescope_on);
            adapter.broadcastEnabled = true;
        }
    }
}
