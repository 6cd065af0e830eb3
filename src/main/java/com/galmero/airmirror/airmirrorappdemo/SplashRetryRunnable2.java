package com.galmero.airmirror.airmirrorappdemo;

/**
 * Runnable that opens MainActivity through the TV splash screen.
 */
final class SplashRetryRunnable2 implements Runnable {

    private GalmeroSplashScreenTV splash;

    SplashRetryRunnable2(GalmeroSplashScreenTV s2)
    {
        splash = s2;
    }

    @Override
    public final void run() {
        GalmeroSplashScreenTV.access$300(splash);
    }

}
