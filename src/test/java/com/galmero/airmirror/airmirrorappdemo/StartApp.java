/*
 * Runs the launch path once and prints a summary instead of asserting. The splash is driven past
 * its delay, and MainActivity is then built from the intent the splash started. The tile slots,
 * action button, drawer rows and receiver title are read from the result.
 */
package com.galmero.airmirror.airmirrorappdemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as Android does at launch: the launcher splash, its
 * delay, then the MainActivity it asks for. Prints what the main screen holds.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        GalmeroSplashScreen splash = Robolectric.buildActivity(GalmeroSplashScreen.class).setup().get();
        // idleFor runs every task posted to the main looper within the next four seconds, which
        // covers the splash delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash finished: " + splash.isFinishing() + ", started " + next.getComponent().getClassName());

        // Building from next gives MainActivity the intent the splash sent. idle then runs work
        // posted during setup before the drawer is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView drawer = main.findViewById(R.id.nav_drawer_recyclerView);
        // Child 0 of the drawer is the row that holds textview_title.
        EditText title = drawer.getChildAt(0).findViewById(R.id.textview_title);
        System.out.println("main screen: " + main.draggableLayout.views.size() + " tile slots, FAB "
                + (main.findViewById(R.id.fab).isShown() ? "shown" : "hidden") + ", drawer rows "
                + drawer.getAdapter().getItemCount() + ", receiver title \"" + title.getText() + "\"");
    }
}
