/*
 * Decodes an H.264 stream for one client session onto a TextureView's surface, on its own thread.
 * Producers pass frames to enqueueFrame, which feeds a 16-slot blocking queue. run splits the
 * codec config into csd-0 and csd-1, starts a MediaCodec decoder and loops: it moves one queued
 * frame into each free input buffer, and session.throttle decides whether each output buffer is
 * rendered or dropped. Frames passed to the codec, or failing on the way, are reported back
 * through session.sdk.VideoFrameComplete. stopAndJoin ends the loop by setting stopRequested and
 * queueing a four-byte end marker, then waits for run to release the codec and surface.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class VideoDecoderThread extends Thread {

    int frameCount = 0;
    int rotation;

    private MediaCodec codec = null;
    private Surface surface = null;
    private MediaFormat format = null;

    private MainActivity activity = null;
    /**
     * Holds at most 16 frames; put blocks while it is full and take blocks while it is empty, so
     * the producer and the decoder pace each other.
     */
    private BlockingQueue frameQueue = null;

    /**
     * Volatile so the decoder thread sees it at the top of each loop pass; once it is set,
     * enqueueFrame accepts no more frames.
     */
    private volatile boolean stopRequested = false;
    private boolean decoderStarted = false;
    /**
     * Starts true and goes false only after run has released the codec and surface; once it is
     * false, stopAndJoin skips the marker and the join.
     */
    private volatile boolean running = true;

    private int x = 0;
    private int y = 0;
    private int w = 0;

    private int pendingCount = 0;
    private boolean paused = false;
    private double lastTime = 0;
    private byte[] codecConfig = null;
    /**
     * Key-frame flag of the most recently queued input frame, passed to session.throttle for the
     * next output buffer.
     */
    private boolean keyFrame = false;

    /**
     * Maps a presentation time in microseconds, as a decimal string, to the frame's duration as a
     * string, so each output buffer can find the duration of the input frame it came from.
     */
    private NavigableMap pendingTimestamps = new TreeMap();

    private int width, height;
    private ClientSession session;

    public VideoDecoderThread(MainActivity mainActivity, TextureView textureView, ClientSession clientSession, byte[] config, int width, int height, boolean keyFrame)
    {
        // The decoder renders into this surface, and run releases it on exit.
        surface = new Surface(textureView.getSurfaceTexture());
        this.width = width;
        this.height = height;
        frameQueue = new ArrayBlockingQueue(16);
        activity = mainActivity;
        decoderStarted = false;
        session = clientSession;
        codecConfig = config; //To set csd-0 and csd-1
        this.keyFrame = keyFrame;
    }

    /**
     * Ends decoding from another thread and waits for run to finish; called on the decoder thread
     * itself, join would wait forever.
     */
    public final void stopAndJoin() {
        // Holding this lock keeps enqueueFrame from refilling the queue. join releases it while it
        // waits, so enqueueFrame drops frames once stopRequested is set.
        synchronized (this) {
            stopRequested = true;
            VideoFrame lastFrame = new VideoFrame();
            // run compares each dequeued frame's backing array against these four bytes, and a
            // match ends its loop.
            byte endMarker[] = new byte[] { (byte) 0xAA,(byte) 0xBB,(byte) 0xCC, (byte) 0xDD };
            // Once run has finished, nothing would take the marker, so only the queue is cleared.
            // A thread not yet started also reads true here, and join then returns at once.
            if (running) {
                try {
                    lastFrame.buffer = ByteBuffer.wrap(endMarker);
                    lastFrame.playbackTime = 0;
                    lastFrame.presentationTime = 0;

                    // A full queue would block put while this lock is held, so one frame is taken
                    // first to make room. The dropped frame is still reported unless its
                    // presentationTime is 0.
                    if (frameQueue.size() >= 16) {
                        VideoFrame droppedFrame = (VideoFrame) frameQueue.take();
                        if (droppedFrame.presentationTime != 0)
                            session.sdk.VideoFrameComplete(session.clientId,droppedFrame.presentationTime);
                    }
                    frameQueue.put(lastFrame);
                    join();
                } catch (InterruptedException ignored) { }
            }
            // Frames still queued after run stopped, for example after it broke at the
            // stopRequested check, are discarded without a completion report.
            frameQueue.clear();
        }
    }

    /**
     * Frames offered once stopAndJoin has started are dropped silently. put blocks, holding the
     * lock, while 16 frames wait, so a stop issued then waits until the decoder takes a frame.
     */
    public final void enqueueFrame(VideoFrame newFrame)
    {
        synchronized (this) {
            try {
                if (!stopRequested)
                    frameQueue.put(newFrame);
            } catch (Exception ignored){ }
        }
    }

    @Override
    public final void run() {

        format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        MediaCodec.BufferInfo bufferInfo = null;
        ByteBuffer[] codecInputBuffers = null;

        byte[] config = codecConfig;
        try {
            int len = codecConfig.length;
            ByteBuffer csd0 = null, csd1 = null;
            int i1;
            // Scans back from the end for the last 00 00 00 01 start code whose 01 byte lies past
            // index 3. The loop stops at index 3, so a start code only at the very front is not
            // counted.
            for (i1 = len - 1; i1 >= 0 && i1 > 3; i1--) {//Search backwards for the last nal marker
                if (config[i1] == 0x01 && config[i1 - 1] == 0 && config[i1 - 2] == 0 && config[i1 - 3] == 0) {//Found a nal marker
                    break;
                }
            }
            // Example: 30 config bytes whose last start code sits at bytes 20 to 23 give i1 = 23.
            // csd0 then holds bytes 0 to 19 (20 bytes) and csd1 holds bytes 20 to 29 (10 bytes),
            // the second part keeping its start code.
            if (i1 > 3) {
                csd0 = ByteBuffer.allocate(i1 - 3);
                csd1 = ByteBuffer.allocate(len - (i1 - 3));
                csd0.put(config, 0, i1 - 3).position(0);
                csd1.put(config, i1 - 3, len - (i1 - 3)).position(0);
            }
            // Without a second start code the format gets no csd buffers; a null or too-short
            // config throws into the catch below, with the same result.
            if(csd0 != null && csd1 != null) {
                format.setByteBuffer("csd-0", csd0);
                format.setByteBuffer("csd-1", csd1);
            }
        }catch (Exception e) {
        }
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

        try {
            surface.isValid();
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, surface, null, 0);
            codec.start();
            bufferInfo = new MediaCodec.BufferInfo();
            codecInputBuffers = codec.getInputBuffers();
            codec.getOutputBuffers();
        } catch (Exception codecCreationFailed) {
            Log.v("imirror","Decoder Creation Failed");
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception stopException) { }
                try{
                    codec.release();
                } catch (Exception releaseException) { }
                codec = null;
            }
        }

        running = true; //For Decoder loop
        while (true) {
            // Checked before each pass, so a stop can end the loop before the marker is taken;
            // stopAndJoin then clears whatever is left.
            if (stopRequested) {
                break;
            }
            if (codec != null) {
                try {
                    // Waits up to 100 ms (the timeout is in microseconds) for a free input buffer.
                    // On timeout nothing is taken from the queue, and the pass goes straight to
                    // draining output.
                    int inputBufferIndex = codec.dequeueInputBuffer(100000);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer inputBuffer = codecInputBuffers[inputBufferIndex];
                        VideoFrame frame = null;
                        try {
                            // Blocks until a frame arrives, while holding the dequeued input
                            // buffer.
                            frame = (VideoFrame) frameQueue.take();
                            if (frame.buffer.hasArray()) {
                                byte[] frameBufferArray = frame.buffer.array();
                                // Any frame whose backing array is exactly these four bytes counts
                                // as the end marker: end-of-stream is queued, and the loop exits
                                // at once without draining the remaining output.
                                if (frameBufferArray.length == 4 && (frameBufferArray[0] == (byte) 0xAA && frameBufferArray[1] == (byte) 0xBB && frameBufferArray[2] == (byte) 0xCC && frameBufferArray[3] == (byte) 0xDD))
                                {
                                    codec.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    break;
                                }
                            }
                            keyFrame = frame.keyFrame;
                            inputBuffer.clear();
                            // flip moves position to 0, limit then becomes frame.size, and rewind
                            // resets position again, so bytes 0 to frame.size-1 are copied
                            // whatever the buffer's position was. A size above the buffer's
                            // capacity, or above the input buffer's room, throws into the catch
                            // below.
                            frame.buffer.flip();
                            frame.buffer.limit(frame.size);
                            frame.buffer.rewind();
                            inputBuffer.put(frame.buffer);

                            // Convert seconds to microseconds
                            long presentationTimeUs = (long) (frame.playbackTime * 1000000);

                            // Clearing drops every pending entry, so outputs still inside the
                            // codec then find no duration and throttle receives -1; an equal time
                            // overwrites the earlier entry.
                            if(pendingTimestamps.size() > 64) //keep the map from growing too large
                                pendingTimestamps.clear();
                            // Example: playbackTime 1.5 gives key "1500000", which the output
                            // buffer carrying presentationTimeUs 1500000 looks up.
                            pendingTimestamps.put(String.valueOf(presentationTimeUs), String.valueOf(frame.duration));

                            codec.queueInputBuffer(inputBufferIndex, 0, frame.size, presentationTimeUs, 0);
                            frame.buffer.clear();
                            // Reported once the frame's bytes are in the codec, not once the frame
                            // is shown.
                            session.sdk.VideoFrameComplete(session.clientId, frame.presentationTime);
                        } catch (Exception enqueueException) {
                            // A frame that failed after being taken is still reported, and the 33
                            // ms pause slows repeated failures.
                            if(frame != null)
                                session.sdk.VideoFrameComplete(session.clientId,frame.presentationTime);
                            try {
                                Thread.sleep(33);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Log.v("imirror", "Decoder input buffer Exception");
                            // The dequeued input buffer goes back empty, so the codec can offer it
                            // again.
                            codec.queueInputBuffer(inputBufferIndex, 0, 0, 0L, 0);
                        }
                    }

                    // Polled on every pass, whether or not a frame was queued, with the same 100
                    // ms wait.
                    int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 100000);

                    if (outputBufferIndex >= 0) {
                        double ts = -1d;
                        // remove keeps entries only for frames not yet output; ts stays -1 when no
                        // entry matches.
                        String tsstr = (String) pendingTimestamps.remove(String.valueOf(bufferInfo.presentationTimeUs));
                        if (tsstr != null)
                            ts = Double.valueOf(tsstr);

                        // throttle returning false renders the buffer to the surface; true
                        // releases it without rendering, dropping the frame.
                        if (!session.throttle(keyFrame, bufferInfo.presentationTimeUs,ts))
                            codec.releaseOutputBuffer(outputBufferIndex, true);
                        else {
                            codec.releaseOutputBuffer(outputBufferIndex, false);
                        }
                    }

                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        codec.getOutputBuffers();
                    }

                    // A format report carries the decoded size. It is stored on the session for
                    // layout, and DecoderReadyRunnable then hides the preview overlay on the UI
                    // thread.
                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = codec.getOutputFormat();
                        int currentWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                        int currentHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        session.width = currentWidth;
                        session.height = currentHeight;
                        // Called directly from the decoder thread, before the overlay runnable is
                        // posted.
                        activity.updateLayout();
                        activity.runOnUiThread(new DecoderReadyRunnable(this, session));
                    }

                    // After end-of-stream output the loop only pauses 33 ms; leaving the loop
                    // happens through the marker break above.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d("imirror", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                        try {
                            Thread.sleep(33);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    try {
                        VideoFrame frame = (VideoFrame) frameQueue.take();

                        if (frame.buffer.hasArray()) {
                            byte[] frameBufferArray = frame.buffer.array();
                            if (frameBufferArray.length == 4 && (frameBufferArray[0] == (byte) 0xAA && frameBufferArray[1] == (byte) 0xBB && frameBufferArray[2] == (byte) 0xCC && frameBufferArray[3] == (byte) 0xDD))
                            {
                                break;
                            }
                        }

                    } catch (Exception enqueueException) {
                        Log.v("imirror", "Decoder input buffer Exception");
                    }
                }
            } else {
                // With no codec, frames are taken and dropped one at a time, and only the end
                // marker breaks out.
                try {
                    VideoFrame frame = (VideoFrame) frameQueue.take();

                    if (frame.buffer.hasArray()) {
                        byte[] frameBufferArray = frame.buffer.array();
                        if (frameBufferArray.length == 4 && (frameBufferArray[0] == (byte) 0xAA && frameBufferArray[1] == (byte) 0xBB && frameBufferArray[2] == (byte) 0xCC && frameBufferArray[3] == (byte) 0xDD))
                        {
                            break;
                        }
                    }
                } catch (Exception enqueueException) {
                    Log.v("imirror", "Decoder input buffer Exception");
                }

            }
        }
        // Runs however the loop ended; stop and release failures are ignored so the surface
        // release and the clearing of running still happen.
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception stopException) { }
            try{
                codec.release();
            } catch (Exception releaseException) { }
            codec = null;
        }
        surface.release();
        // Cleared last, after the codec and the surface are gone.
        running = false;
    }

}
