/*
 * Posted by ElapsedTimerTask to the UI thread when no total time is known. It sets the session
 * title to the client name, two spaces and the bracketed clock text, as "Phone  [00:05:12]".
 */
package com.galmero.airmirror.airmirrorappdemo;

final class ClockTextRunnable implements Runnable {

    private ElapsedTimerTask parent;
    private ClientSession session;
    private String clockText;

    ClockTextRunnable(ElapsedTimerTask parent, ClientSession session, String clockText)
    {
        this.parent = parent;
        this.session = session;
        this.clockText = clockText;
    }

    @Override
    public final void run()
    {
        String titleText = session.clientName + "  [" + clockText + "]";
        session.titleView.setText(titleText);
    }

}
