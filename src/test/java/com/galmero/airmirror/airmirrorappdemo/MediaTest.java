/*
 * Feeds media for one joined client through the engine's receive, notify, init and deinit
 * callbacks and checks the decoders, the tile views, the audio played and the frame-complete calls
 * sent back. Video frames go to the session's videoWorker once a surface and a config frame exist,
 * still images go to previewView, and audio goes to an AAC or ALAC decoder chosen by profile.
 * Decoding runs on other threads, so results are polled with waitFor while the main looper is
 * advanced. Every frame must be acknowledged with its raw id whether or not it was decoded, and
 * stopping a decoder must finish while frames keep arriving.
 */
package com.galmero.airmirror.airmirrorappdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class MediaTest extends AppTestBase {
    /**
     * Passed for the text fields of audio frames that carry no caption.
     */
    private static final byte[] NO_TEXT = new byte[0];
    /** H.264 parameter sets: an SPS and a PPS, each behind a start code. */
    private static final byte[] VIDEO_CONFIG = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, 0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};

    /**
     * Every PCM buffer written to any AudioTrack lands here; the list is copy-on-write because
     * decoder threads add to it while the test thread reads.
     */
    private final List<byte[]> played = new CopyOnWriteArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener track = (audioTrack, data, format) -> played.add(data);
    private ClientSession phone;

    @Before
    public void joinPhone() {
        ShadowAudioTrack.addAudioDataListener(track);
        launch();
        phone = join(1, "AA:01", "Phone");
    }

    @After
    public void stopListening() {
        ShadowAudioTrack.removeAudioDataListener(track);
    }

    /** The engine hands its data over in direct buffers, positioned at the start. */
    private static ByteBuffer direct(byte[] bytes) {
        // put leaves the position at the end, so rewind moves it back to 0 for the reader.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes).rewind();
        return buffer;
    }

    private static byte[] resource(String name) throws IOException {
        // Reads a file from the test classpath root in full; transferTo needs Java 9 or later.
        try (InputStream in = MediaTest.class.getResourceAsStream("/" + name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private void video(int flags, byte[] data, double playbackTime, long raw) {
        // Client 1, 640 by 480, 0.033 s per frame; the second argument is 1 only for flag 1, which
        // startVideo uses for the config frame.
        engine.CBReceiveVideo(1, flags == 1 ? 1 : 0, flags, 1, 640, 480, direct(data), data.length, playbackTime, 0.033, 0, raw);
    }

    private void audio(long id, int profile, byte[] data, long raw, String title) {
        // Only the title is given as a caption; the other two text fields are empty.
        engine.CBReceiveAudio(id, 0, profile, direct(data), data.length, 1.0, 1.0, raw, title.getBytes(), NO_TEXT, NO_TEXT);
    }

    private void startVideo() {
        // The tile needs a surface before a decoder can be created for it.
        phone.textureView.setSurfaceTexture(new SurfaceTexture(0));
        // The config frame with raw id 200 creates the session's video worker.
        video(1, VIDEO_CONFIG, 0, 200);
    }

    @Test
    public void mirroredVideoIsDecodedOntoTheTileAndEveryFrameCompleted() throws Exception {
        // A frame arriving before any surface or config is only acknowledged, and no worker is
        // created.
        video(0, new byte[64], 0, 100);
        assertTrue(engine.calls.contains("VideoFrameComplete(1, 100)"));
        assertNull(phone.videoWorker);

        startVideo();
        assertNotNull(phone.videoWorker);
        // Raw ids 201 to 203 with presentation times 0.033 s apart are decoded on the worker
        // thread and acknowledged from there.
        for (int i = 1; i <= 3; i++)
            video(0, new byte[64], i * 0.033, 200 + i);
        waitFor(() -> engine.calls.contains("VideoFrameComplete(1, 203)"));
        assertTrue(engine.calls.contains("VideoFrameComplete(1, 200)"));
        // The decoded size reaches the session only after decoding, and the preview switches to
        // type 1 at the same point.
        waitFor(() -> phone.width == 640 && phone.height == 480);
        waitFor(() -> phone.previewView.type == 1);
        assertEquals(View.INVISIBLE, phone.previewView.getVisibility());
        android.view.ViewGroup.LayoutParams tile = phone.textureView.getLayoutParams();
        // The tile keeps the stream's 4:3 aspect ratio within 0.02.
        assertEquals(640.0 / 480, (double) tile.width / tile.height, 0.02);
    }

    @Test
    public void stillImagesShowInTheTilesOverlay() throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        phone.previewView.caption1 = "Song";
        // Flag 2 carries a JPEG still; the 32 by 16 bitmap is encoded here so it can be decoded.
        video(2, jpeg.toByteArray(), 0, 300);
        assertTrue(engine.calls.contains("VideoFrameComplete(1, 300)"));
        idle(100);
        assertEquals(2, phone.previewView.type);
        assertNotNull(phone.previewView.bitmap);
        assertEquals(View.VISIBLE, phone.previewView.getVisibility());
        assertEquals(View.INVISIBLE, phone.imageView.getVisibility());
        // The still is drawn in previewView, raised to z 120 above the tile, and its caption is
        // cleared.
        assertEquals(120f, phone.previewView.getZ(), 0);
        assertNull(phone.previewView.caption1);

        // Over the audio animation (which Robolectric cannot decode) the captions stay.
        phone.previewView.caption1 = "Song";
        // With flag 3 the overlay type is 3 and the earlier caption is left in place.
        video(3, jpeg.toByteArray(), 0, 301);
        idle(100);
        assertEquals(3, phone.previewView.type);
        assertEquals("Song", phone.previewView.caption1);
        assertTrue(engine.calls.contains("VideoFrameComplete(1, 301)"));
    }

    @Test
    public void aacAudioIsDecodedAndPlayedOtherProfilesOnlyCompleted() throws Exception {
        // Profile 12 carries the decoder config, which creates aacDecoder at once and is
        // acknowledged.
        audio(1, 12, new byte[] {0x12, 0x10}, 400, "");
        assertNotNull(phone.aacDecoder);
        assertTrue(engine.calls.contains("AudioFrameComplete(1, 400)"));
        // Profile 11 frames go through that decoder; acknowledgement and playback happen on other
        // threads.
        for (int i = 1; i <= 3; i++)
            audio(1, 11, new byte[256], 400 + i, "");
        waitFor(() -> engine.calls.contains("AudioFrameComplete(1, 403)"));
        waitFor(() -> !played.isEmpty());

        // Profile 5 is acknowledged without being decoded.
        audio(1, 5, new byte[16], 450, "");
        assertTrue(engine.calls.contains("AudioFrameComplete(1, 450)"));
    }

    @Test
    public void alacAudioIsDecodedAndPlayedWithCaptionsAndSilencedWithoutControl() throws Exception {
        // A profile 13 packet sent before any profile 14 config is acknowledged but nothing is
        // played.
        byte[] packet = resource("alac_packet.bin");
        audio(1, 13, packet, 499, "");
        assertTrue(engine.calls.contains("AudioFrameComplete(1, 499)"));
        assertTrue(played.isEmpty());

        audio(1, 14, resource("alac_config.bin"), 500, "");
        assertTrue(engine.calls.contains("AudioFrameComplete(1, 500)"));
        // Frames carrying text set the preview's three captions from the three text arguments in
        // order.
        engine.CBReceiveAudio(1, 1, 13, direct(packet), packet.length,
                1.0, 1.0, 501, "Song".getBytes(), "Album".getBytes(), "Artist".getBytes());
        assertTrue(engine.calls.contains("AudioFrameComplete(1, 501)"));
        assertEquals("Song", phone.previewView.caption1);
        assertEquals("Album", phone.previewView.caption2);
        assertEquals("Artist", phone.previewView.caption3);
        waitFor(() -> !played.isEmpty());
        byte[] pcm = played.get(0);
        assertEquals(4096 * 2 * 2, pcm.length); // one packet: 4096 stereo 16-bit samples
        assertTrue(countNonZero(pcm) > 0);

        // The second client has no volume control, so its decoded packet is played as all-zero
        // samples.
        join(2, "AA:02", "Tablet");
        audio(2, 13, packet, 502, "");
        waitFor(() -> played.size() == 2);
        assertEquals(0, countNonZero(played.get(1)));
    }

    private static int countNonZero(byte[] bytes) {
        // Counts nonzero bytes to tell real decoded audio from silence.
        int count = 0;
        for (byte b : bytes)
            if (b != 0)
                count++;
        return count;
    }

    @Test
    public void mediaNotificationsDriveThePlayerOverlay() throws Exception {
        // Notify code 1 marks the client playing and shows the preview in place of the status
        // icon.
        engine.CBNotify(1, 1);
        idle(100);
        assertTrue(phone.playing);
        assertEquals(View.VISIBLE, phone.previewView.getVisibility());
        assertEquals(View.INVISIBLE, phone.imageView.getVisibility());

        // Paused and resumed before any video has anchored the sync.
        engine.CBNotify(1, 3);
        // Without baseTime set, resuming still clears the paused state.
        engine.CBNotify(1, 2);
        assertFalse(phone.paused);

        engine.CBNotify(1, 3);
        idle(100);
        assertEquals(View.VISIBLE, phone.imageView.getVisibility());
        assertEquals(android.R.drawable.ic_media_pause, drawableOf(phone.imageView));
        assertEquals(View.INVISIBLE, phone.previewView.getVisibility());
        assertTrue(phone.paused);

        // With baseTime at 1000 and 50 ms spent paused, resuming adds the pause to it, giving at
        // least 1050.
        phone.baseTime = new AtomicLong(1000);
        Thread.sleep(50);
        engine.CBNotify(1, 2);
        idle(100);
        assertEquals(android.R.drawable.ic_media_play, drawableOf(phone.imageView));
        assertFalse(phone.paused);
        assertTrue(phone.baseTime.get() >= 1050);

        // Code 4 ends playback and hides the status icon.
        engine.CBNotify(1, 4);
        idle(100);
        assertFalse(phone.playing);
        assertEquals(View.INVISIBLE, phone.imageView.getVisibility());

        // Code 13 shows a dialog telling the user the video cannot be played; OK closes it.
        engine.CBNotify(1, 13);
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("AirMirror (Example Media)", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Notification: Can't Play This Video.", ((TextView) dialog.findViewById(R.id.dialog_password)).getText().toString());
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Runs both sides at once: one keeps handing frames in while the other stops the worker. */
    private static void stopWhileFeeding(Runnable feed, Runnable stop) throws InterruptedException {
        // The producer hands in 2000 frames while the stopper starts 20 ms later, so the stop
        // meets a decoder that is still being fed.
        Thread producer = new Thread(() -> {
            for (int i = 0; i < 2000; i++)
                feed.run();
        });
        Thread stopper = new Thread(stop);
        producer.start();
        Thread.sleep(20);
        stopper.start();
        // Each join waits at most 5 s; a thread still alive afterwards means the stop or the
        // feeding blocked.
        stopper.join(5000);
        producer.join(5000);
        assertFalse("stop hangs", stopper.isAlive());
        assertFalse("producer hangs", producer.isAlive());
    }

    @Test
    public void decodersStopWhileFramesKeepComing() throws Exception {
        startVideo();
        // Taken from the session so the test stops this worker itself.
        VideoDecoderThread video = phone.videoWorker;
        phone.videoWorker = null; // stopped here, not again after the test
        stopWhileFeeding(() -> {
            VideoFrame frame = new VideoFrame();
            frame.buffer = ByteBuffer.wrap(new byte[64]);
            frame.size = 64;
            video.enqueueFrame(frame);
        }, video::stopAndJoin);

        // An audio decoder started directly on the session, outside the receive callbacks, so it
        // can be fed and stopped by hand.
        AudioDecodeThread audio = new AudioDecodeThread(phone, 44100, 2, 4096);
        audio.start();
        stopWhileFeeding(() -> {
            EncodedFrame frame = new EncodedFrame();
            frame.data = new byte[4096];
            audio.enqueue(frame);
        }, audio::stopDecoding);
    }

    @Test
    public void streamStartAndStopResetDecodersAndSync() {
        startVideo();
        phone.syncOffset = 2.5;
        // The playback time is the session's sync offset, and an unknown client id gives -1.
        assertEquals(2.5, engine.CBGetCurrentPlaybackTime(1), 0);
        assertEquals(-1, engine.CBGetCurrentPlaybackTime(99), 0);
        phone.baseTime = new AtomicLong(5);
        // Starting a new video stream stops the worker, clears baseTime and so resets the playback
        // time to 0.
        engine.CBInitVideo(1, 0, 0, 640, 480);
        assertNull(phone.videoWorker);
        assertNull(phone.baseTime);
        assertEquals(0, engine.CBGetCurrentPlaybackTime(1), 0);

        startVideo();
        phone.ready = true;
        // Ending the video stream stops the worker and clears the ready flag.
        engine.CBDeinitVideo(1, 0, 0);
        assertNull(phone.videoWorker);
        assertFalse(phone.ready);

        audio(1, 12, new byte[] {0x12, 0x10}, 600, "");
        // An audio init with 5 keeps the existing AAC decoder, while one with 9 drops it and
        // clears baseTime.
        engine.CBInitAudio(1, 1, 5, 44100, 16, 10);
        assertNotNull(phone.aacDecoder);
        phone.baseTime = new AtomicLong(5);
        engine.CBInitAudio(1, 1, 9, 44100, 16, 10);
        assertNull(phone.aacDecoder);
        assertNull(phone.baseTime);

        audio(1, 12, new byte[] {0x12, 0x10}, 601, "");
        phone.ready = true;
        // Ending audio with 11 drops the AAC decoder and clears ready.
        engine.CBDeinitAudio(1, 0, 11);
        assertNull(phone.aacDecoder);
        assertFalse(phone.ready);

        audio(1, 14, new byte[24], 602, "");
        // After an ALAC config, ending audio with 14 resets the engine's alac_handle to 0.
        engine.CBDeinitAudio(1, 0, 14);
        assertEquals(0, engine.alac_handle);
    }
}
