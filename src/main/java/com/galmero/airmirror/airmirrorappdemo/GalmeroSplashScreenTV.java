package com.galmero.airmirror.airmirrorappdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Splash Screen Activity used for Televison User Interface
 * <h1>GalmeroSplashScreenTV</h1>
 */
public class GalmeroSplashScreenTV extends Activity {
    /**
     * Handlers for the delayed runnable and the loading text animation. 250 Millisecond Delay is used for the loading text.
     */
    private Handler handler;
    /**
     * Interval between loadText updates by LoadingDotsAnimator.
     */
    final long delayMillis = 250;
    private Runnable hideRunnable;
    TextView loadText;
    Handler delayHandler;
    Runnable delayRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Uses the same layout as the phone splash, but reads only the loading text view from it.
        setContentView(R.layout.activity_splash_screen);
        loadText = (TextView) findViewById(R.id.splash_load_text);

        handler = new Handler();
        hideRunnable = new SplashRetryRunnable2(this);

        delayHandler = new Handler();
        delayRunnable = new LoadingDotsAnimator(this);

        View view = findViewById(android.R.id.content);
        view.setOnClickListener(new SplashClickListener2(this));
    }

/**
 * <h1>onResume()</h1>
 * Implementation of onResume() method. Executes everytime when Splash Screen appears.
 * Posts the delayed runnable after 2000 ms and the loading text runnable after 250 ms.
 **/
    @Override
    protected void onResume() {
        super.onResume();
        // Shorter than the phone splash, which uses 4000 ms.
        handler.postDelayed(hideRunnable, 2000);
        // The first loading tick comes 250 ms after each resume.
        delayHandler.postDelayed(delayRunnable, delayMillis);
    }


/**
 * <h1>onPause()</h1>
 * Implementation of onPause() method. Executes everytime once Splash Screen
 * disappears or Main Activity Appears.
 * Stops the handlers.
 **/
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(hideRunnable);
        // Both callbacks are removed, so neither runs against a paused or finished activity.
        delayHandler.removeCallbacks(delayRunnable);
    }

    // Opens the Main Activity and closes the splash screen.
    static void openMainActivity(GalmeroSplashScreenTV splash) {
        // finish() takes the splash off the back stack.
        splash.startActivity(new Intent(splash, MainActivity.class));
        splash.finish();
    }

}
