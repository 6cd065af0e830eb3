/*
 * Checks both splash screens. Each must start MainActivity and finish itself after its delay, four
 * seconds on the phone and two on the TV, or at once when its content view is tapped.
 * AppTestBase.idle moves the clock, and the helper reads the next activity the splash started.
 */
package com.galmero.airmirror.airmirrorappdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {

    /**
     * Both conditions must hold: the started intent names MainActivity, and the splash has called
     * finish.
     */
    private static void assertOpenedMain(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void phoneSplashOpensMainAfterFourSecondsOrOnATap() {
        GalmeroSplashScreen splash = Robolectric.buildActivity(GalmeroSplashScreen.class).create().start().resume().get();
        // Robolectric plays a view animation by moving the clock to its end; stopping the logo's
        // keeps the clock for the splash delay.
        splash.logoView.clearAnimation();
        // 3900 ms must not be enough and 100 ms more must be, which pins the launch to the 4000 ms
        // mark.
        AppTestBase.idle(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppTestBase.idle(100);
        assertOpenedMain(splash);

        GalmeroSplashScreen tapped = Robolectric.buildActivity(GalmeroSplashScreen.class).create().start().resume().get();
        // A fresh splash makes the tap the only trigger, and no time passes before the check.
        tapped.findViewById(android.R.id.content).performClick();
        assertOpenedMain(tapped);
    }

    @Test
    public void tvSplashAnimatesLoadingAndOpensMainAfterTwoSecondsOrOnATap() {
        GalmeroSplashScreenTV splash = Robolectric.buildActivity(GalmeroSplashScreenTV.class).setup().get();
        assertEquals("Loading", splash.loadText.getText().toString());
        // The text gains a dot every 250 ms and wraps back to plain Loading after three dots.
        // After these 1000 ms the TV splash must still be open.
        String[] dots = {"Loading.", "Loading..", "Loading...", "Loading"};
        for (String expected : dots) {
            AppTestBase.idle(250);
            assertEquals(expected, splash.loadText.getText().toString());
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Another 1000 ms reaches the 2000 ms delay.
        AppTestBase.idle(1000);
        assertOpenedMain(splash);

        GalmeroSplashScreenTV tapped = Robolectric.buildActivity(GalmeroSplashScreenTV.class).setup().get();
        tapped.findViewById(android.R.id.content).performClick();
        assertOpenedMain(tapped);
    }
}
