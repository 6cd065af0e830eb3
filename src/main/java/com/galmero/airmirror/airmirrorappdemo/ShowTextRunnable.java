package com.galmero.airmirror.airmirrorappdemo;

/**
 * Defers showPasswordDialog to a posted run, passing position as its decimal string.
 */
final class ShowTextRunnable implements Runnable {

    private MainActivity activity = null;
    private String title = null;
    private String subtitle = null;
    private int position = 0;

    ShowTextRunnable(MainActivity a1, String t1, String s1, int p1)
    {
        activity = a1;
        title = t1;
        subtitle = s1;
        position = p1;
    }

    @Override
    public final void run()
    {
        activity.showPasswordDialog(title, subtitle, String.valueOf(position));
    }

}
