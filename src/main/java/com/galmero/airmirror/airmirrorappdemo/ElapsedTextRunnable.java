package com.galmero.airmirror.airmirrorappdemo;

final class ElapsedTextRunnable implements Runnable {

    private ElapsedTimerTask parent;
    private ClientSession viewHolder;
    private String elapsedText;

    ElapsedTextRunnable(ElapsedTimerTask e1, ClientSession v1, String s1)
    {
        parent = e1;
        viewHolder = v1;
        elapsedText = s1;
    }

    @Override
    public final void run()
    {
        // Two spaces separate the client name from the bracketed elapsed and total times.
        String titleText = viewHolder.clientName + "  [" + elapsedText + "]";
        viewHolder.titleView.setText(titleText);
    }

}
