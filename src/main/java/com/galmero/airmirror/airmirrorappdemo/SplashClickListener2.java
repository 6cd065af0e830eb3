/*
 * Click handler that hands off to the splash screen's static openMainActivity, passing the splash
 * instance it was built with.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.view.View;

final class SplashClickListener2 implements View.OnClickListener {

    private GalmeroSplashScreenTV splash = null;

    SplashClickListener2(GalmeroSplashScreenTV splash) {
        this.splash = splash;
    }

    @Override
    public final void onClick(View v) {
        GalmeroSplashScreenTV.openMainActivity(splash);
    }

}
