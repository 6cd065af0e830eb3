/*
 * Posted to the UI thread by ElapsedTimerTask. It sets a session's title to the client name, two
 * spaces and the bracketed elapsed-and-total text, as "Phone  [00:01:05 - 00:03:20]".
 */
package com.galmero.airmirror.airmirrorappdemo;

final class ElapsedTextRunnable implements Runnable {

    private ElapsedTimerTask parent;
    private ClientSession session;
    private String elapsedText;

    ElapsedTextRunnable(ElapsedTimerTask parent, ClientSession session, String elapsedText)
    {
        this.parent = parent;
        this.session = session;
        this.elapsedText = elapsedText;
    }

    @Override
    public final void run()
    {
        String titleText = session.clientName + "  [" + elapsedText + "]";
        session.titleView.setText(titleText);
    }

}
