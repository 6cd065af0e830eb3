/*
 * Handles a click on the header's lock button: it tells the listener, then flips the adapter's
 * lockEnabled flag and swaps the icon to match.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class SecurityClickListener implements View.OnClickListener
{
    private NavDrawerAdapter adapter;
    private NavDrawerViewHolder holder;

    SecurityClickListener(NavDrawerAdapter adapter, NavDrawerViewHolder holder)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v)
    {
        if(adapter.listener!=null)
            adapter.listener.onSecurityToggled();
        // lockEnabled true shows the unlocked icon, so a click from true switches to the locked
        // icon and to false.
        if(adapter.lockEnabled) {
            holder.securityButton.setImageResource(R.drawable.security_locked);
            adapter.lockEnabled = false;
        }
        else {
            holder.securityButton.setImageResource(R.drawable.security_unlocked);
            adapter.lockEnabled = true;
        }
    }
}
