package com.galmero.airmirror.airmirrorappdemo;

/**
 * Defers showPasswordDialog to a posted run, passing the PIN as its decimal string.
 */
final class ShowTextRunnable implements Runnable {

    private MainActivity activity = null;
    private String title = null;
    private String detail = null;
    private int pin = 0;

    ShowTextRunnable(MainActivity activity, String title, String detail, int pin)
    {
        this.activity = activity;
        this.title = title;
        this.detail = detail;
        this.pin = pin;
    }

    @Override
    public final void run()
    {
        activity.showPasswordDialog(title, detail, String.valueOf(pin));
    }

}
