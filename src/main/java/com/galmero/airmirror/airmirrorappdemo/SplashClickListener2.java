package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

/**
 * Click handler that triggers the same retry as SplashRetryRunnable2.
 */
final class SplashClickListener2 implements View.OnClickListener {

    private GalmeroSplashScreenTV splash = null;

    SplashClickListener2(GalmeroSplashScreenTV s3) {
        splash = s3;
    }

    @Override
    public final void onClick(View v) {
        GalmeroSplashScreenTV.access$300(splash);
    }

}
