package com.galmero.airmirror.airmirrorappdemo;

final class RefreshListRunnable implements Runnable {

    private MainActivity activity = null;
    private int position = 0;

    RefreshListRunnable(MainActivity a1, int p1)
    {
        activity = a1;
        position = p1;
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
