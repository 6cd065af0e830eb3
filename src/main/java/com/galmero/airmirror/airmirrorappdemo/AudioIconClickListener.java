/*
 * Handles a click on a client row's audio icon by passing the row's position to the adapter's
 * listener, and does nothing when no listener is set.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class AudioIconClickListener implements View.OnClickListener
{
    private NavDrawerAdapter adapter;
    private int position;

    AudioIconClickListener(NavDrawerAdapter adapter, int position)
    {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v)
    {
        if(adapter.listener!=null)
            adapter.listener.onAudioToggle(position);
    }
}
