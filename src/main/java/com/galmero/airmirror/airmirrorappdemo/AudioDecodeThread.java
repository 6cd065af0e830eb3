package com.galmero.airmirror.airmirrorappdemo;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 *
 * This class plays queued PCM audio frames through an AudioTrack.
 *
 */
public final class AudioDecodeThread extends Thread {
    private ClientSession session;
    private int sampleRate;
    private int channelConfig;
    private int bufferSize;
    private BlockingQueue<EncodedFrame> queue = null;
    private volatile boolean stopped = false;
    /**
     * Constructor.
     * @param s session whose mute state and sync are used
     * @param iSampleRate sample rate in Hz
     * @param iChCount number of channels
     * @param bSize AudioTrack buffer size in bytes
     */
    public AudioDecodeThread(ClientSession s, int iSampleRate, int iChCount, int bSize) {
        // The capacity of 16 makes enqueue block while the queue is full, so playback pace
        // throttles the producer.
        queue = new ArrayBlockingQueue<EncodedFrame>(16);
        this.session = s;
        this.sampleRate = iSampleRate;
        this.bufferSize = bSize;
        // Counts of 7, 0, or above 8 fall back to stereo.
        switch (iChCount) {
            case 1: this.channelConfig = AudioFormat.CHANNEL_OUT_MONO; break;
            case 2: this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO; break;
            case 3: this.channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT | AudioFormat.CHANNEL_OUT_FRONT_CENTER; break;
            case 4: this.channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT | AudioFormat.CHANNEL_OUT_BACK_LEFT | AudioFormat.CHANNEL_OUT_BACK_RIGHT; break;
            case 5: this.channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY | AudioFormat.CHANNEL_OUT_BACK_LEFT | AudioFormat.CHANNEL_OUT_BACK_RIGHT; break;
            case 6: this.channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT | AudioFormat.CHANNEL_OUT_FRONT_CENTER | AudioFormat.CHANNEL_OUT_BACK_LEFT | AudioFormat.CHANNEL_OUT_BACK_RIGHT | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY; break;
            case 8: this.channelConfig = AudioFormat.CHANNEL_OUT_FRONT_LEFT | AudioFormat.CHANNEL_OUT_FRONT_RIGHT | AudioFormat.CHANNEL_OUT_FRONT_CENTER | AudioFormat.CHANNEL_OUT_BACK_LEFT | AudioFormat.CHANNEL_OUT_BACK_RIGHT | AudioFormat.CHANNEL_OUT_FRONT_LEFT_OF_CENTER | AudioFormat.CHANNEL_OUT_FRONT_RIGHT_OF_CENTER | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY; break;
            default: this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO; break;
        }
    }

    public final synchronized void stopDecoding() {
        EncodedFrame frame = new EncodedFrame();
        // stopped is set first, so the loop also ends after the frame in progress; the marker
        // wakes a take() that is waiting. Holding the lock keeps enqueue from refilling the queue,
        // and enqueue drops frames once stopped, since join releases the lock while it waits.
        stopped = true;
        try {
            // end-of-stream marker that makes run() leave its loop
            frame.data = new byte[]{(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD};
            frame.timestamp    = 0;
            frame.rawTimestamp = 0;
            // When the queue is full, one frame is dropped so the marker goes in without waiting
            // for playback.
            if (queue.size() >= 16) {
                queue.take();
            }
            queue.put(frame);
            // Waits until run() has stopped and released the AudioTrack. An interrupt ends the
            // wait early and silently.
            join();
        } catch (InterruptedException iex) {
        }
    }

    public final void enqueue(EncodedFrame data) {
        // Blocks while the queue is full; after stopDecoding, an interrupt or any other failure
        // drops the frame silently.
        synchronized (this) {
            try {
                if (!stopped)
                    this.queue.put(data);
            } catch (Exception x) {
            }
        }
    }

    @Override
    public final void run() {
        AudioTrack at = null;
        try {
            // If the track cannot be created or started, at stays null. Frames are then still
            // drained and sync still adjusted, but nothing plays.
            at = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            at.play();
        } catch (Exception x) {
            if (at != null)
                at.release();
            at = null;
        }
        while ( stopped == false ) {
            try {
                EncodedFrame frame = queue.take();
                byte data[] = frame.data;
                if ((frame.data.length == 4) && (data[0] == (byte)0xaa) && (data[1] == (byte)0xbb) && (data[2] == (byte)0xcc) && (data[3] == (byte)0xdd)) {
                    break;
                } else {
                    // Muting zeroes the frame in place, so the stream and its timing carry on in
                    // silence.
                    if (session.volumeControlled == false) {
                        Arrays.fill(data, (byte) 0);
                    }
                    if (at != null) {
                        at.write(data, 0, data.length);
                    }
                    // In stream mode write() blocks until the data is buffered, so sync updates
                    // follow playback pace.
                    session.adjustSync(frame.keyFrame, frame.timestamp);
                }
            } catch (Exception x) { // InterruptedException, ArrayIndexOutOfBounds
                Log.v("imirror", "Decoder input buffer Exception");
            }
        }
        if (at != null) {
            at.stop();
            at.release();
        }
    }
}
