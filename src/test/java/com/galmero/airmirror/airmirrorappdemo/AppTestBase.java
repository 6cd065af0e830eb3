/*
 * Provides the shared harness for the activity tests. launch() builds MainActivity through the
 * full Robolectric lifecycle and then swaps a RecordingEngine into its sdk field, so engine calls
 * made during startup are not recorded but every later one is. Tests then act as the engine by
 * calling the CB* callbacks on that recorder and drive the main looper by hand with idle() and
 * waitFor(). Client sessions live in a static list on MainActivity, so closeClients() stops them
 * after every test to keep them from leaking into the next one.
 */
package com.galmero.airmirror.airmirrorappdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as Android does and plays the engine's side through the CB* callbacks of
 * its GalmeroAirMirrorSDK, which a RecordingEngine replaces right after onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ActivityController<MainActivity> controller;
    MainActivity main;
    RecordingEngine engine;

    /**
     * setup() runs create, start and resume before the recorder is in place, so the recorder's
     * call list begins empty; the final idle lets startup work posted to the looper finish.
     */
    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        engine = new RecordingEngine(main);
        main.sdk = engine;
        idle(100);
        return main;
    }

    /**
     * MainActivity.clientSessions is static and outlives the activity, so sessions left by one
     * test would otherwise still be running in the next.
     */
    @After
    public void closeClients() {
        if (main == null)
            return;
        // Iterates over a copy so the loop does not depend on whether stopping a session changes
        // the shared list.
        for (ClientSession session : new ArrayList<>(MainActivity.clientSessions)) {
            if (session.timer != null)
                session.timer.cancel();
            session.stopAll();
        }
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every task that falls due
     * within it.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work on other threads, running what they post to the UI thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 500 rounds of a 10 ms sleep plus 10 ms of looper time, about 5 s of wall
        // clock, before the final assert fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The 100 ms idle lets the UI work the join callback posts run before the session is looked
     * up; returns null if no session got this id.
     */
    ClientSession join(long id, String address, String name) {
        engine.CBClientJoin(id, address, name);
        idle(100);
        return session(id);
    }

    static ClientSession session(long id) {
        for (ClientSession session : MainActivity.clientSessions)
            if (session.clientId == id)
                return session;
        return null;
    }

    NavDrawerViewHolder row(int position) {
        return (NavDrawerViewHolder) main.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** DrawerLayout's animation only advances when it is drawn; this draws it until it settles. */
    void settleDrawer() {
        // 60 frames of 16 ms, close to one second of simulated animation.
        for (int i = 0; i < 60; i++) {
            main.drawerLayout.computeScroll();
            idle(16);
        }
    }

    void openDrawer() {
        main.drawerLayout.openDrawer(GravityCompat.START);
        settleDrawer();
    }

    boolean drawerOpen() {
        return main.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Gives the resource id the drawable was inflated from, so it only identifies drawables that
     * were created from a resource.
     */
    static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * A single-pointer event whose down time and event time are both now, with no meta state.
     */
    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /**
     * getX includes any translation, so this is the centre as currently drawn rather than as laid
     * out.
     */
    static float centerX(View view) {
        return view.getX() + view.getWidth() / 2f;
    }

    static float centerY(View view) {
        return view.getY() + view.getHeight() / 2f;
    }
}
