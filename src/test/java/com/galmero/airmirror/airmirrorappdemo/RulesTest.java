/*
 * Checks the app's core rules in two ways. Fitting and timing are tested directly on
 * MediaPreviewView and on a bare ClientSession, whose baseTime and syncOffset fields the tests set
 * and read. Tile layout and drawer guards are tested through a MainActivity started by
 * AppTestBase's launch() and join().
 */
package com.galmero.airmirror.airmirrorappdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicLong;

/** The rules the jobs rest on: fitting, audio/video sync, tile layout and the drawer's guards. */
public class RulesTest extends AppTestBase {

    /**
     * fitSize reads the box as the space available and writes the fitted size back into the same
     * object, which is why the box itself is returned.
     */
    private static Dimensions fit(int width, int height, int boxWidth, int boxHeight) {
        Dimensions box = new Dimensions();
        box.width = boxWidth;
        box.height = boxHeight;
        MediaPreviewView.fitSize(width, height, box);
        return box;
    }

    @Test
    public void fitSizeKeepsTheSourceAspectInsideTheBox() {
        // Fitting 1920x1080 into 800x800, the width is the limit, so the height becomes 1080 * 800
        // / 1920 = 450. The tall case uses the same numbers turned round.
        Dimensions wide = fit(1920, 1080, 800, 800);
        assertEquals(800, wide.width);
        assertEquals(450, wide.height);
        Dimensions tall = fit(1080, 1920, 800, 800);
        assertEquals(450, tall.width);
        assertEquals(800, tall.height);
        Dimensions same = fit(400, 300, 800, 600);
        assertEquals(800, same.width);
        assertEquals(600, same.height);
    }

    @Test
    public void throttleAnchorsTheBaseTimeAndDropsItWhenFarAhead() {
        ClientSession session = new ClientSession(null);
        // Stamps are in microseconds. The first frame, at 2.5 s, finds no base time and anchors
        // baseTime at now minus 2500 ms, so the frame is due now and is kept.
        assertFalse(session.throttle(false, 2_500_000, 0));
        assertTrue(Math.abs(session.baseTime.get() - (System.currentTimeMillis() - 2500)) < 100);
        assertEquals(2.5, session.syncOffset, 0);

        // A frame at 5 s is due about 2.5 s from now. throttle returns true and clears baseTime,
        // so the next frame anchors afresh.
        assertTrue(session.throttle(false, 5_000_000, 3.0));
        assertNull(session.baseTime);
        assertEquals(3.0, session.syncOffset, 0);
    }

    @Test
    public void adjustSyncMovesTheBaseTimeFiftyMillisecondsTowardsTheAudio() {
        ClientSession session = new ClientSession(null);
        long base = System.currentTimeMillis() - 1000;
        session.baseTime = new AtomicLong(base);
        session.adjustSync(false, 1_000_000); // 1 s in, which is now: in sync
        assertEquals(base, session.baseTime.get());
        // Audio at 0 is 1 s behind the clock, so baseTime moves 50 ms later. At 3 s it is 2 s
        // ahead, and baseTime moves 50 ms back. The step is 50 ms whatever the gap.
        session.adjustSync(false, 0);
        assertEquals(base + 50, session.baseTime.get());
        session.adjustSync(false, 3_000_000);
        assertEquals(base, session.baseTime.get());
        session.adjustSync(true, 0);
        assertEquals(base, session.baseTime.get());
    }

    @Test
    public void tilesAreLaidOutPerClientCountAndOrientation() {
        launch();
        int cx = main.getWindowManager().getDefaultDisplay().getWidth();
        int cy = main.getWindowManager().getDefaultDisplay().getHeight();
        // The array is read once and checked after each join, so the layout must update these
        // DisplayRect objects in place.
        DisplayRect[] rects = main.displayRects;
        join(1, "AA:01", "Phone");
        join(2, "AA:02", "Tablet");
        assertEquals(2, rects[1].x);
        assertEquals((cy >> 1) + 2, rects[1].y);
        assertEquals(cx - 6, rects[1].w);
        join(3, "AA:03", "Laptop");
        assertEquals((cx >> 1) + 44, rects[1].x);
        assertEquals(cx - 8, rects[2].w);
        join(4, "AA:04", "TV");
        assertEquals((cy >> 1) + 16, rects[3].y);
        assertEquals((cy >> 1) - 64, rects[3].height);

        // Two clients remain. In landscape their tiles sit side by side, and the width is read
        // again because the orientation change gives the display a new size.
        engine.CBClientDrop(3);
        engine.CBClientDrop(4);
        RuntimeEnvironment.setQualifiers("+land");
        main.updateLayout();
        int width = main.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals((width >> 1) + 44, rects[1].x);
        assertEquals(2, rects[1].y);
    }

    @Test
    public void drawerRowsIgnoreTheHeaderAndPositionsOutOfRange() {
        launch();
        ClientSession phone = join(1, "AA:01", "Phone");
        // Position 0 is the drawer header and 5 is past the last row, so neither call may eject a
        // client or change its volume.
        main.onEject(0);
        main.onAudioToggle(5);
        assertFalse(engine.calls.contains("RemoveClient(0)"));
        assertEquals(2, MainActivity.clientSessions.size());
        assertTrue(phone.volumeControlled);
    }
}
