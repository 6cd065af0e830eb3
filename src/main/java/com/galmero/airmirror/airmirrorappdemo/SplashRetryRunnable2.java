package com.galmero.airmirror.airmirrorappdemo;

/**
 * Runnable that opens MainActivity through the TV splash screen.
 */
final class SplashRetryRunnable2 implements Runnable {

    private GalmeroSplashScreenTV splash;

    SplashRetryRunnable2(GalmeroSplashScreenTV splash)
    {
        this.splash = splash;
    }

    @Override
    public final void run() {
        GalmeroSplashScreenTV.openMainActivity(splash);
    }

}
