/*
 * Handles a click on the header's quality button: it advances the adapter's qualityIndex through
 * high, medium and low, shows the matching icon and tells the listener the new index.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class QualityClickListener  implements View.OnClickListener
{
    private NavDrawerAdapter adapter;
    private NavDrawerViewHolder holder;

    QualityClickListener(NavDrawerAdapter adapter, NavDrawerViewHolder holder)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v)
    {
        // The index cycles 0, 1, 2 and back to 0; from the default 1, the first click gives low
        // quality (2).
        adapter.qualityIndex = (++adapter.qualityIndex)%3;
        switch (adapter.qualityIndex)
        {
            case 0:
                holder.qualityButton.setImageResource(R.drawable.high_quality);
                break;
            case 1:
                holder.qualityButton.setImageResource(R.drawable.medium_quality);
                break;
            case 2:
                holder.qualityButton.setImageResource(R.drawable.low_quality);
                break;
        }
        adapter.listener.onQualityChanged(adapter.qualityIndex);
    }
}
