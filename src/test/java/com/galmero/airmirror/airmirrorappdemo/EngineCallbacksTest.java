/*
 * Acts as the engine for the callbacks that reach the user directly: a PIN request, volume level
 * changes and the trial limit. Each test fires a CB* callback on the recorder and checks the call
 * sent back, the system audio stream or the dialog that is shown.
 */
package com.galmero.airmirror.airmirrorappdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EngineCallbacksTest extends AppTestBase {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void pinRequestShowsANewPinAndSendsIt() {
        launch();
        join(1, "AA:01", "Phone");
        // The PIN is sent to the engine at once, before any looper time passes; the dialog showing
        // it appears only after idling.
        engine.CBPasswordRequested(1, "Phone");
        String call = engine.calls.get(engine.calls.size() - 1);
        assertTrue(call, call.matches("SetPassword\\(1, \\d{5}\\)"));
        // The prefix "SetPassword(1, " is 15 characters long, so characters 15 to 20 are the five
        // PIN digits.
        int pin = Integer.parseInt(call.substring(15, 20));
        assertTrue(pin >= 10000 && pin <= 90000);
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title joins the client's name with its address in parentheses.
        assertEquals("Phone (AA:01)", text(dialog, R.id.dialog_title));
        assertEquals("Password: " + pin, text(dialog, R.id.dialog_password));
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void volumeLevelIsSetAndReadForTheClientWithVolumeControlOnly() {
        launch();
        join(1, "AA:01", "Phone");
        join(2, "AA:02", "Tablet");
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        engine.CBVolumeLevel(1, 15.5f);
        // The level is on a 0 to 30 scale mapped onto the stream maximum; with a maximum of 15,
        // 15.5 becomes 7, which reads back as 7 * 30 / 15 = 14.
        int volume = (int) (15.5f * max / 30.0f);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((volume * 30) / max, engine.CBGetVolumeLevel(1), 0);

        // The tablet lacks volume control, so its level leaves the stream unchanged and reading
        // its level returns 1.0.
        engine.CBVolumeLevel(2, 31f);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(1.0f, engine.CBGetVolumeLevel(2), 0);
    }

    @Test
    public void demoLimitDialogExitsTheApp() {
        launch();
        engine.CBTrialLimitReached();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("AirMirror (Examplesoft)", text(dialog, R.id.dialog_title));
        assertEquals("Demo Limit Reached!!\nApplication Is Exiting!", text(dialog, R.id.dialog_password));
        // The app does not finish while the dialog is open, only once OK is clicked.
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }
}
