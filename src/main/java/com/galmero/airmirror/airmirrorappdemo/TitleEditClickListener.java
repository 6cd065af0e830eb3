/*
 * Handles a click on the header's edit button by handing the header's title field to the
 * listener's onTitleCommitted; the int it returns is not used here.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class TitleEditClickListener implements View.OnClickListener
{
    private NavDrawerAdapter adapter;
    private NavDrawerViewHolder holder;

    TitleEditClickListener(NavDrawerAdapter adapter, NavDrawerViewHolder holder)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v)
    {
        if(adapter.listener!=null)
            adapter.listener.onTitleCommitted(holder.titleEdit);
    }
}
