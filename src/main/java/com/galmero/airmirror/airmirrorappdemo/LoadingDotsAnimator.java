/*
 * Animates the splash screen's "Loading" text by cycling through zero to three trailing dots, then
 * schedules the splash's delayRunnable through its handler for the next step.
 */
package com.galmero.airmirror.airmirrorappdemo;

final class LoadingDotsAnimator implements Runnable {

    private GalmeroSplashScreenTV splash;
    private int index;

    LoadingDotsAnimator(GalmeroSplashScreenTV splash)
    {
        this.splash = splash;
        index = 0;
    }

    @Override
    public final void run() {
        // index steps 1, 2, 3, 0, 1 and so on, so the first run shows one dot.
        index++;
        index %= 4;
        switch (index) {
            case 0 : splash.loadText.setText("Loading"); break;
            case 1 : splash.loadText.setText("Loading."); break;
            case 2 : splash.loadText.setText("Loading.."); break;
            case 3 : splash.loadText.setText("Loading..."); break;
            default: break;
        }
        // When delayRunnable is this object, each run schedules the next one delayMillis later,
        // and the animation repeats.
        splash.delayHandler.postDelayed(splash.delayRunnable, splash.delayMillis);
    }

}
