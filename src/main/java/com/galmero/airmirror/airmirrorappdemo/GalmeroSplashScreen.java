package com.galmero.airmirror.airmirrorappdemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Splash Screen Activity with an animated logo.
 * <h1>GalmeroSplashScreen</h1>
 */
public class GalmeroSplashScreen extends android.support.v7.app.AppCompatActivity {
    /**
     * Handler and runnable posted after the splash delay.
     */
    private Handler handler;
    /**
     * Posted in onResume and removed in onPause, so it never fires while the screen is not in
     * front.
     */
    private Runnable hideRunnable;
    ImageView logoView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; Android throws if it is
        // requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_splash_screen);
        logoView = (ImageView) findViewById(R.id.splash_galmero_logo);

        //Increase the size of the logo from 0% to 125% using Animation.
        ScaleAnimation scaleUpAnim = new ScaleAnimation(
                0f,
                1.25f,
                0f,
                1.25f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // A pivot of 0.5 relative to self scales the logo about its center.
        scaleUpAnim.setDuration(2000);

        //Decrease the size of the logo from 125% to 75% using Animation.
        ScaleAnimation scaleDownAnim = new ScaleAnimation(
                1.25f,
                0.75f,
                1.25f,
                0.75f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // The 2000 ms offset starts the shrink when the growth ends, so the set lasts 4000 ms, the
        // same as the delay in onResume.
        scaleDownAnim.setStartOffset(2000);
        scaleDownAnim.setDuration(2000);

        //Combining scaleUpAnim and scaleDownAnim Animation for logoView ImageView.
        AnimationSet anset = new AnimationSet(true);

        // AnimationSet(true) makes both child animations use this linear interpolator.
        anset.setInterpolator(new LinearInterpolator());
        anset.addAnimation(scaleUpAnim);
        anset.addAnimation(scaleDownAnim);

        logoView.startAnimation(anset);

        handler = new Handler();
        hideRunnable = new SplashRetryRunnable(this);
        View view = findViewById(android.R.id.content);
        // A tap anywhere in the content view triggers SplashClickListener.
        view.setOnClickListener(new SplashClickListener(this));
    }

/**
 * <h1>onResume()</h1>
 * Implementation of onResume() method. Executes everytime Splash Screen appears.
 * Posts the delayed runnable after 4000 ms.
 **/

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume. The matching removal in onPause keeps repeated resumes from
        // stacking callbacks.
        handler.postDelayed(hideRunnable, 4000);
    }

/**
 * <h1>onPause()</h1>
 * Implementation of onPause() method. Executes everytime once Splash Screen
 * disappears or Main Activity Appears.
 * Stops the handler and animations
 **/

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(hideRunnable);
        // The animation is stopped so it does not keep running while the screen is paused.
        logoView.setAnimation(null);
        logoView.clearAnimation();

    }

    // Opens the Main Activity and closes the splash screen.
    static void openMainActivity(GalmeroSplashScreen screen) {
        // finish() after starting MainActivity takes the splash off the back stack, so Back does
        // not return to it.
        screen.startActivity(new Intent(screen, MainActivity.class));
        screen.logoView.setAnimation(null);
        screen.logoView.clearAnimation();
        screen.finish();
    }
}
