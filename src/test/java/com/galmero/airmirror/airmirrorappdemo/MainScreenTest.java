/*
 * Checks the activity as a whole: startup with the engine, startup failure, the rating prompt kept
 * in the "apprater" preferences, the floating button and drawer, the pause and resume lifecycle,
 * and rotation. Several tests launch more than once; relaunch() stops the previous launch's
 * clients and tells a newly shown dialog apart from an older one. Engine calls are read from the
 * recorder in order, so the last entry shows what the latest lifecycle step sent.
 */
package com.galmero.airmirror.airmirrorappdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    private View fab() {
        return main.findViewById(R.id.fab);
    }

    @Test
    public void mainScreenStartsTheEngineWithTilesFabAndReceiverTitle() {
        launch();
        assertFalse(main.isFinishing());
        // Four tile views exist before any client joins, and the drawer list holds only its
        // header.
        assertEquals(4, main.draggableLayout.views.size());
        assertEquals(View.VISIBLE, fab().getVisibility());
        EditText title = row(0).titleEdit;
        assertEquals(Build.MODEL, title.getText().toString());
        assertEquals(1, main.navAdapter.getItemCount());
    }

    @Test
    public void engineThatFailsToStartShowsInternalErrorAndFinishes() {
        // With no model name to use as the receiver title, the engine does not start; the app
        // shows a toast and finishes.
        ShadowBuild.setModel(null);
        launch();
        assertEquals("Internal Error", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    private SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    /** Launches again and returns the rating dialog it showed, or null. */
    private Dialog relaunch() {
        Dialog before = ShadowDialog.getLatestDialog();
        // The sessions from the previous launch are static and would otherwise still be running
        // under the new activity.
        closeClients();
        launch();
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog counts only if it differs from the latest one before this launch and is still
        // showing.
        return latest != before && latest != null && latest.isShowing() ? latest : null;
    }

    @Test
    public void ratingPromptComesOnTheSeventhLaunchAfterThreeDays() {
        // Each launch raises launch_count by one; the first also stores the first launch time.
        assertEquals(null, relaunch());
        assertEquals(1, rater().getLong("launch_count", 0));
        assertTrue(rater().getLong("date_firstlaunch", 0) > 0);

        long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
        // Launch count 5 with a first launch one minute ago: the next launch is the 6th, so no
        // prompt.
        rater().edit().putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis() - 60000).commit();
        assertEquals(null, relaunch());
        assertEquals(null, relaunch()); // 7th launch, but not 3 days yet
        // Set back to 6 and four days old, so the next launch is the 7th and past three days, and
        // the prompt appears.
        rater().edit().putLong("launch_count", 6).putLong("date_firstlaunch", fourDaysAgo).commit();

        // "Later" only closes the dialog, so the prompt shows again on the following launch.
        Dialog later = relaunch();
        later.findViewById(R.id.dialog_later_btn).performClick();
        assertFalse(later.isShowing());

        Dialog rate = relaunch();
        rate.findViewById(R.id.dialog_rate_btn).performClick();
        assertFalse(rate.isShowing());
        // Rating starts a view activity for the app's store page.
        assertEquals("market://details?id=com.galmero.airmirror.airmirroandroidappdemo",
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app store here
        Dialog noStore = relaunch();
        // With no activity to handle the store link, the rate button still closes the dialog.
        noStore.findViewById(R.id.dialog_rate_btn).performClick();
        assertFalse(noStore.isShowing());

        Dialog never = relaunch();
        never.findViewById(R.id.dialog_never_btn).performClick();
        assertFalse(never.isShowing());
        // "Never" stores dontshowagain, after which launches neither prompt nor count.
        assertTrue(rater().getBoolean("dontshowagain", false));
        long count = rater().getLong("launch_count", 0);
        assertEquals(null, relaunch());
        assertEquals(count, rater().getLong("launch_count", 0));
    }

    @Test
    public void fabOpensDrawerAndHidesTenSecondsAfterATouchOnlyWithClients() {
        launch();
        fab().performClick();
        settleDrawer();
        assertTrue(drawerOpen());
        // Losing window focus closes the drawer.
        main.onWindowFocusChanged(false);
        settleDrawer();
        assertFalse(drawerOpen());

        // Without clients a touch does not start the hide timer, so the button is still there
        // after 11 s.
        main.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        idle(11000);
        assertEquals(View.VISIBLE, fab().getVisibility());

        // With a client connected a touch hides the button about 10 s later: still visible at 9 s,
        // gone after 10.1 s.
        join(1, "AA:01", "Phone");
        main.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        idle(9000);
        assertEquals(View.VISIBLE, fab().getVisibility());
        idle(1100);
        assertEquals(View.GONE, fab().getVisibility());
    }

    @Test
    public void pauseClosesTheEngineAndDropsClientsResumeStartsItAgain() {
        launch();
        join(1, "AA:01", "Phone");
        join(2, "AA:02", "Tablet");
        // Pausing closes the engine; of the two joined clients one session entry is left.
        controller.pause();
        assertTrue(engine.calls.contains("Close()"));
        assertEquals(1, MainActivity.clientSessions.size());
        controller.resume();
        // Resuming starts the engine again with the model name as its title.
        assertEquals("Init(" + Build.MODEL + ", 1)", engine.calls.get(engine.calls.size() - 1));
    }

    @Test
    public void rotationLaysTilesOutForTheNewSizeAndShowsTheFab() {
        launch();
        ClientSession phone = join(1, "AA:01", "Phone");
        main.hideFab();
        // The landscape qualifier makes the display wider than it is tall for the configuration
        // change.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle(100);
        // The same activity instance survives the change, so it handles the rotation itself
        // instead of being recreated.
        assertSame(main, controller.get());
        int cx = main.getWindowManager().getDefaultDisplay().getWidth();
        int cy = main.getWindowManager().getDefaultDisplay().getHeight();
        assertTrue(cx > cy);
        // A single client's rect fills the new display less 6 px in each direction, and its tile
        // takes that width.
        assertEquals(cx - 6, main.displayRects[0].w);
        assertEquals(cy - 6, main.displayRects[0].height);
        assertEquals(cx - 6, phone.textureView.getLayoutParams().width);
        assertEquals(View.VISIBLE, fab().getVisibility());
        // Rotation shows the button again and restarts the 10 s hide timer.
        idle(10100);
        assertEquals(View.GONE, fab().getVisibility());
    }
}
