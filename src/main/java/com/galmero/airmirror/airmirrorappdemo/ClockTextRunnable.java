package com.galmero.airmirror.airmirrorappdemo;

final class ClockTextRunnable implements Runnable {

    private ElapsedTimerTask parent;
    private ClientSession viewHolder;
    private String clockText;

    ClockTextRunnable(ElapsedTimerTask e1, ClientSession v1, String s1)
    {
        parent = e1;
        viewHolder = v1;
        clockText = s1;
    }

    @Override
    public final void run()
    {
        // Same title layout as ElapsedTextRunnable, used when the session's timestamp is not
        // positive.
        String titleText = viewHolder.clientName + "  [" + clockText + "]";
        viewHolder.titleView.setText(titleText);
    }

}
