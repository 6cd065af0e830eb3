/*
 * Checks the drawer header controls, row 0 of the drawer list, by clicking them and reading both
 * the resulting icon or text and the call the recorder saw. Each toggle or cycling control sends
 * exactly one engine call per click, and none is made while the header opens. The rename test also
 * follows focus and soft keyboard state through a touch outside the field, then restarts the
 * activity to show the new name is used when the engine is started again.
 */
package com.galmero.airmirror.airmirrorappdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;

public class DrawerHeaderTest extends AppTestBase {

    /**
     * Opens the drawer so row 0 is laid out and its view holder can be found.
     */
    private NavDrawerViewHolder header() {
        launch();
        openDrawer();
        return row(0);
    }

    @Test
    public void broadcastToggleStopsAndResumesTheBroadcast() {
        NavDrawerViewHolder header = header();
        assertEquals(R.drawable.radio_telescope_on, drawableOf(header.broadcastButton));
        header.broadcastButton.performClick();
        assertEquals(R.drawable.radio_telescope_off, drawableOf(header.broadcastButton));
        header.broadcastButton.performClick();
        assertEquals(R.drawable.radio_telescope_on, drawableOf(header.broadcastButton));
        // The broadcast button starts on, so the first click stops broadcasting and the second
        // resumes it.
        assertEquals(Arrays.asList("StopBroadcast()", "ResumeBroadcast()"), engine.calls);
    }

    @Test
    public void securityToggleSwitchesThePasswordType() {
        NavDrawerViewHolder header = header();
        header.securityButton.performClick();
        assertEquals(R.drawable.security_locked, drawableOf(header.securityButton));
        header.securityButton.performClick();
        assertEquals(R.drawable.security_unlocked, drawableOf(header.securityButton));
        // Locked sends password type 2 and unlocked sends 0.
        assertEquals(Arrays.asList("SetPasswordType(2)", "SetPasswordType(0)"), engine.calls);
    }

    @Test
    public void qualityButtonCyclesLowHighMedium() {
        NavDrawerViewHolder header = header();
        // Starting from the initial state, three clicks go low, high, medium, sending quality 2, 0
        // and 1.
        int[] icons = {R.drawable.low_quality, R.drawable.high_quality, R.drawable.medium_quality};
        for (int icon : icons) {
            header.qualityButton.performClick();
            assertEquals(icon, drawableOf(header.qualityButton));
        }
        assertEquals(Arrays.asList("SetMirroringQuality(2)", "SetMirroringQuality(0)", "SetMirroringQuality(1)"), engine.calls);
    }

    @Test
    public void bandwidthStepsWrapBothWays() {
        NavDrawerViewHolder header = header();
        // The shown value is one more than the value sent, so 3 mbps follows from sending 2 and
        // each step up first sends the current shown value.
        assertEquals("3 mbps", header.bandwidthView.getText().toString());
        header.stepUpButton.performClick();
        header.stepUpButton.performClick();
        assertEquals("5 mbps", header.bandwidthView.getText().toString());
        header.stepUpButton.performClick();
        // From 5 mbps a step up wraps to 1 mbps and sends 0; a step down from 1 wraps back to 5
        // and sends 4, then 4 mbps sends 3.
        assertEquals("1 mbps", header.bandwidthView.getText().toString());
        header.stepDownButton.performClick();
        assertEquals("5 mbps", header.bandwidthView.getText().toString());
        header.stepDownButton.performClick();
        assertEquals("4 mbps", header.bandwidthView.getText().toString());
        assertEquals(Arrays.asList("SetYouTubeBandwidth(3)", "SetYouTubeBandwidth(4)", "SetYouTubeBandwidth(0)",
                "SetYouTubeBandwidth(4)", "SetYouTubeBandwidth(3)"), engine.calls);
    }

    @Test
    public void receiverRenameSendsTheTypedNameAndRestartsUnderIt() {
        NavDrawerViewHolder header = header();
        EditText title = header.titleEdit;
        InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit button focuses the name field and raises the soft keyboard; the idle lets the
        // posted focus work run.
        header.editButton.performClick();
        idle(100);
        assertTrue(title.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        // Robolectric's activity reports the focused view only when told, as a window would.
        shadowOf(main).setCurrentFocus(title);
        Rect field = new Rect();
        title.getGlobalVisibleRect(field);
        // A touch 100 px below the field lands outside it and takes focus away from it.
        main.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, field.left + 5, field.bottom + 100));
        assertFalse(title.hasFocus());
        title.setText("Living Room");
        // Clicking the field sends the typed name to the engine and hides the keyboard.
        title.performClick();
        assertEquals("ChangeServerName(Living Room)", engine.calls.get(engine.calls.size() - 1));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // A pause followed by a resume starts the engine again under the new name.
        controller.pause();
        controller.resume();
        assertEquals("Init(Living Room, 1)", engine.calls.get(engine.calls.size() - 1));
    }
}
