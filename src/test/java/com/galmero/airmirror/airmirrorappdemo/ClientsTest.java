/*
 * Checks client handling end to end: clients join and drop through engine callbacks and are then
 * inspected through the drawer rows, the tiles in DraggableLayout and the per-client dialog.
 * Joins, drops and ejects must keep every tile within its display rect, move the freed slot to the
 * next client, and hand volume control on to another client. Touch tests send synthetic
 * MotionEvents to the layout and read back selection, z order, dragged position and pinch scale.
 * longPress() and pinch() build the gesture sequences these tests rely on.
 */
package com.galmero.airmirror.airmirrorappdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientsTest extends AppTestBase {

    /** A tap selects a tile (the very first touch only starts the clock), then a held press. */
    private Dialog longPress(ClientSession session) {
        // Two full taps come first because the very first touch only starts the clock; the third
        // press is then held for 1000 ms of looper time so the layout treats it as a long press.
        DraggableLayout layout = main.draggableLayout;
        float x = centerX(session.textureView), y = centerY(session.textureView);
        for (int i = 0; i < 2; i++) {
            layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
            idle(50);
            layout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
            idle(50);
        }
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        idle(1000);
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        // Returns the most recent dialog shown anywhere, so a long press that opens nothing yields
        // an earlier dialog or null.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Only the left, right and top edges are checked; the tile's bottom may extend below the rect.
     */
    private static void assertTileInside(ClientSession session, DisplayRect rect) {
        FrameLayout.LayoutParams tile = (FrameLayout.LayoutParams) session.textureView.getLayoutParams();
        assertTrue(tile.width > 0 && tile.height > 0);
        assertTrue(tile.leftMargin >= rect.x && tile.leftMargin + tile.width <= rect.x + rect.w);
        assertTrue(tile.topMargin >= rect.y);
    }

    @Test
    public void clientJoinAddsARowAndATileAndClosesTheDrawer() throws Exception {
        launch();
        openDrawer();
        ClientSession phone = join(1, "AA:01", "Phone");
        settleDrawer();
        assertFalse(drawerOpen());
        NavDrawerViewHolder row = row(1);
        assertEquals("Phone", row.deviceName.getText().toString());
        assertEquals("AA:01", row.connectionId.getText().toString());
        assertEquals(R.drawable.ic_volume_up_white_36dp, drawableOf(row.audioIcon));
        assertTrue(phone.volumeControlled);
        // The first client takes the first tile view in the layout.
        assertSame(main.draggableLayout.views.get(0), phone.textureView);
        assertEquals(View.VISIBLE, phone.titleView.getVisibility());
        assertTileInside(phone, main.displayRects[0]);
        List<RectF> outline = new ArrayList<>();
        // A Canvas subclass that records drawRect calls, so the test can see that the outline
        // draws exactly one rectangle the full size of its view.
        phone.outlineView.onDraw(new Canvas() {
            @Override public void drawRect(RectF rect, Paint paint) { outline.add(rect); }
        });
        assertEquals(Arrays.asList(new RectF(0, 0, phone.outlineView.getWidth(), phone.outlineView.getHeight())), outline);
        // The title is rewritten with an hh:mm:ss counter from another thread, so it must be
        // polled rather than read once.
        waitFor(() -> phone.titleView.getText().toString().matches("Phone  \\[\\d\\d:\\d\\d:\\d\\d\\]"));

        // A second join from the same address replaces the first session; the item count of 2 is
        // the header plus one client row, and the replacement takes over volume control.
        ClientSession again = join(2, "AA:01", "Phone");
        assertNull(session(1));
        assertEquals(2, main.navAdapter.getItemCount());
        assertTrue(again.volumeControlled);
        // Three more joins bring the list to five entries, and entries 1 to 4 must each lie inside
        // display rect i - 1.
        for (int id = 3; id <= 5; id++)
            join(id, "AA:0" + id, "Client " + id);
        assertEquals(5, MainActivity.clientSessions.size());
        for (int i = 1; i <= 4; i++)
            assertTileInside(MainActivity.clientSessions.get(i), main.displayRects[i - 1]);
    }

    @Test
    public void clientDropFreesItsSlotAndPassesVolumeControlOn() {
        launch();
        ClientSession phone = join(1, "AA:01", "Phone");
        ClientSession tablet = join(2, "AA:02", "Tablet");
        // Only one client holds volume control, so a second joiner starts without it.
        assertFalse(tablet.volumeControlled);
        // Dropping client 1 hides its title and zeroes its tile width, passes volume control to
        // the tablet, and lays the single remaining client out over the full display width minus
        // 6.
        engine.CBClientDrop(1);
        idle(100);
        assertNull(session(1));
        assertEquals(2, main.navAdapter.getItemCount());
        assertEquals(View.INVISIBLE, phone.titleView.getVisibility());
        assertEquals(0, phone.textureView.getLayoutParams().width);
        assertTrue(tablet.volumeControlled);
        assertEquals(main.getWindowManager().getDefaultDisplay().getWidth() - 6, main.displayRects[0].w);
        assertTileInside(tablet, main.displayRects[0]);

        // A new client takes the freed first tile view.
        ClientSession laptop = join(3, "AA:03", "Laptop");
        assertSame(main.draggableLayout.views.get(0), laptop.textureView);
        engine.CBClientDrop(2);
        engine.CBClientDrop(3);
        idle(100);
        settleDrawer();
        // Once the last client is gone the drawer opens again.
        assertTrue(drawerOpen());
    }

    @Test
    public void ejectFromTheDrawerRowOrTheLongPressDialogRemovesTheClient() {
        launch();
        join(1, "AA:01", "Phone");
        ClientSession tablet = join(2, "AA:02", "Tablet");
        openDrawer();
        // Row 1 is the first client row, since row 0 is the drawer header.
        row(1).ejectButton.performClick();
        idle(100);
        // Ejecting goes through the engine as RemoveClient with the client id, and the session is
        // gone afterwards.
        assertTrue(engine.calls.contains("RemoveClient(1)"));
        assertNull(session(1));

        Dialog options = longPress(tablet);
        // The dialog's eject button removes its client the same way and closes the dialog.
        options.findViewById(R.id.table_row1_bt_eject).performClick();
        idle(100);
        assertFalse(options.isShowing());
        assertTrue(engine.calls.contains("RemoveClient(2)"));
        assertEquals(1, MainActivity.clientSessions.size());
    }

    @Test
    public void audioToggleMovesVolumeControlBetweenClients() {
        launch();
        ClientSession phone = join(1, "AA:01", "Phone");
        ClientSession tablet = join(2, "AA:02", "Tablet");
        openDrawer();
        // Clicking a row's audio icon gives that client volume control, takes it from the other,
        // and swaps the two rows' icons.
        row(2).audioIcon.performClick();
        idle(100);
        assertTrue(tablet.volumeControlled);
        assertFalse(phone.volumeControlled);
        assertEquals(R.drawable.ic_volume_up_white_36dp, drawableOf(row(2).audioIcon));
        assertEquals(R.drawable.ic_volume_off_white_36dp, drawableOf(row(1).audioIcon));
        // A second click on the controlling client's icon turns volume control off for everyone.
        row(2).audioIcon.performClick();
        idle(100);
        assertFalse(tablet.volumeControlled || phone.volumeControlled);

        Dialog options = longPress(phone);
        ImageButton audio = options.findViewById(R.id.table_row2_bt_audio);
        // The audio button in the long-press dialog gives volume control to that tile's client and
        // closes the dialog.
        audio.performClick();
        assertFalse(options.isShowing());
        assertTrue(phone.volumeControlled);
        assertFalse(tablet.volumeControlled);
    }

    @Test
    public void longPressOnATileOffersItsClientsControls() {
        launch();
        join(1, "AA:01", "Phone");
        ClientSession tablet = join(2, "AA:02", "Tablet");
        Dialog options = longPress(tablet);
        assertTrue(options.isShowing());
        // The dialog is titled with the client's name, and its audio icon shows muted for a client
        // without volume control.
        assertEquals("Tablet", ((TextView) options.findViewById(R.id.dialog_title_B)).getText().toString());
        assertEquals(R.drawable.ic_volume_off_white_36dp, drawableOf(options.findViewById(R.id.table_row2_bt_audio)));
    }

    @Test
    public void touchingATileRaisesItsViewsAndDraggingKeepsItInside() {
        launch();
        ClientSession phone = join(1, "AA:01", "Phone");
        ClientSession tablet = join(2, "AA:02", "Tablet");
        // The long press both selects the tile and opens a dialog, which is closed here so only
        // the selection is checked.
        longPress(tablet).dismiss();
        assertEquals(1, main.draggableLayout.selectedIndex);
        // Selecting raises the tile, its title and the SampleHolder tag to z 100; unselected tiles
        // keep z 0.
        assertEquals(100f, tablet.textureView.getZ(), 0);
        assertEquals(100f, tablet.titleView.getZ(), 0);
        assertEquals(100f, ((SampleHolder) tablet.textureView.getTag()).z, 0);
        assertEquals(0f, phone.textureView.getZ(), 0);

        DraggableLayout layout = main.draggableLayout;
        View tile = tablet.textureView;
        float x = centerX(tile), y = centerY(tile);
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // A move far beyond the layout's edge shows that dragging is clamped: the tile ends at the
        // layout size minus 150 on both axes.
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 2000, y + 2000));
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 2000, y + 2000));
        assertEquals(layout.getWidth() - 150, tile.getLeft());
        assertEquals(layout.getHeight() - 150, tile.getTop());
        // The title, preview and outline follow the tile to the same left position.
        assertEquals(tile.getLeft(), tablet.titleView.getX(), 0);
        assertEquals(tile.getLeft(), tablet.previewView.getX(), 0);
        assertEquals(tile.getLeft(), tablet.outlineView.getX(), 0);
    }

    /**
     * Two finger pointers with ids 0 and 1 at the same height; after the two arrays come meta
     * state, button state, x and y precision of 1, then device id, edge flags, source and flags,
     * all 0.
     */
    private static MotionEvent pinch(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The first touch lands 5 px inside the tile's left edge so it selects the tile before the
     * second finger goes down.
     */
    @Test
    public void pinchOnTheSelectedTileScalesItAtMostTwofold() {
        launch();
        ClientSession phone = join(1, "AA:01", "Phone");
        View tile = phone.textureView;
        int width = tile.getWidth(), height = tile.getHeight();
        float x = tile.getX() + 5, y = centerY(tile);
        DraggableLayout layout = main.draggableLayout;
        layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // Pointer index 1 goes down 100 px from the first finger, setting the starting span.
        layout.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, x + 100, y));
        // A span of 180 against the starting 100 asks for 1.8 times, and the span of 400 asks for
        // 4 times, which is capped at 2.0.
        layout.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, x, x + 180, y));
        layout.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, x, x + 400, y));
        assertEquals(2.0f, layout.scales.get(0), 0);
        assertEquals(2 * width, tile.getLayoutParams().width);
        assertEquals(2 * height, tile.getLayoutParams().height);
        assertEquals(2 * width, phone.titleView.getLayoutParams().width);
        // The outline is the scaled tile width plus the layout's border width, while the title
        // matches the tile exactly.
        assertEquals(2 * width + layout.getBorderWidth(), phone.outlineView.getLayoutParams().width);
    }
}
