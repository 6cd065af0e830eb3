/*
 * Runs on the UI thread to make the navigation adapter rebind its rows after a client's state
 * changes at the given position, then invalidates the RecyclerView.
 */
package com.galmero.airmirror.airmirrorappdemo;

final class RefreshListRunnable implements Runnable {

    private MainActivity activity = null;
    private int position = 0;

    /**
     * position is the adapter row to refresh; it is not checked against the list size.
     */
    RefreshListRunnable(MainActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run()
    {
        // Three notifications are sent: one for position, one spanning every client, then
        // notifyDataSetChanged.
        activity.navAdapter.notifyItemRangeChanged(position,1);
        activity.navAdapter.notifyItemRangeChanged(0,MainActivity.clientSessions.size());

        activity.navAdapter.notifyDataSetChanged();
        activity.recyclerView.invalidate();
    }

}
