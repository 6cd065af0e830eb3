package com.galmero.airmirror.airmirrorappdemo;

/**
 * Runnable that asks the splash screen to retry its connection.
 */
final class SplashRetryRunnable2 implements Runnable {

    private GalmeroSplashScreenTV splash;

    SplashRetryRunnable2(GalmeroSplashScreenTV s2)
    {
        splash = s2;
    }

    @Override
    public final void run() {
        splash.retryConnection();
    }

}
