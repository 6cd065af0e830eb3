/*
 * Handles a click on a client row's eject button by passing the row position, captured at bind
 * time, to the adapter's listener when one is set.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class EjectClickListener2 implements View.OnClickListener
{
    private NavDrawerAdapter adapter;
    private int position;

    EjectClickListener2(NavDrawerAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v)
    {
        if(adapter.listener!=null)
            adapter.listener.onEject(position);
    }
}
