package com.galmero.airmirror.airmirrorappdemo;

import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <h1>ClientSession</h1>
 * The Client Session class have all the necessary attributes and methods to manage a session
 * of streaming audio and video from client connected to GalmeroAirMirrorSDK
 */
public final class ClientSession {
    public TextureView textureView;
    public TextView titleView;
    public ImageView imageView;
    public MediaPreviewView previewView;
    public StrokeOutlineView outlineView;
    public String hwAddress;
    public long clientId;
    public String clientName;
    private float volume_level;
    public boolean volumeControlled;
    public boolean playing;
    public double timestamp;
    public double playbackTime;
    public boolean visible;
    private int counter;
    public Timer timer;
    boolean ready;
    final MainActivity mainActivity;
    public GalmeroAirMirrorSDK sdk;
    int width;
    int padding;
    int height;

    /**
     * Wall-clock milliseconds such that baseTime plus stream position is when a frame is due. It
     * is null until throttle anchors it, and throttle resets it to null on large drift.
     */
    AtomicLong baseTime;
    private AtomicLong pendingOffset;

    /**
     * Set when a type 3 notification arrives. On the next type 2 the paused time is added to
     * baseTime and paused is cleared.
     */
    long pauseStart;
    boolean paused;

    private AudioDecodeThread audioWorker;
    VideoDecoderThread videoWorker;
    AudioDecoder aacDecoder;

    // Runtime Sync Fields
    double syncOffset;



    public ClientSession(MainActivity activity)
    {
        // Copy Activity Reference
        mainActivity = activity;

        // Initialize Fields
        textureView = null;
        titleView = null;
        imageView = null;
        previewView = null;
        outlineView = null;
        hwAddress = null;
        clientId = 0;
        clientName = null;
        volume_level = 0.0f;
        volumeControlled = false;
        playing = false;
        timestamp = 0.0;
        playbackTime = 0.0;
        visible = true;
        counter = 0;
        baseTime = null;
        pendingOffset = new AtomicLong();
        pauseStart = 0;
        paused = false;
        audioWorker = null;
        videoWorker = null;
        aacDecoder = null;
        // Runtime Sync Fields
        syncOffset = 0.0;
    }

    //Method for to free the decoder and stop the thread
    public final void stopAll() {
        // The video worker is joined, the AAC decoder is only asked to stop, and audio is stopped
        // last.
        if(this.videoWorker != null) {
            this.videoWorker.stopAndJoin();
            this.videoWorker = null;
        }

        if(this.aacDecoder != null) {
            this.aacDecoder.requestStop();
            this.aacDecoder = null;
        }
        stopAudio();
    }

    //stopping the audio thread
    public final void stopAudio() {
        if(this.audioWorker != null) {
            this.audioWorker.stopDecoding();
            this.audioWorker = null;
        }

    }

    //Realize the audio queue and if no queue exists, create one

    public final boolean queueAudio(boolean bKeyframe, int nSampleRate, int nChannels, byte[] pData, int nLength, long nTimestamp) {
        if(this.audioWorker == null) {
            // The first packet fixes the thread's rate, channels and block size, and later packets
            // reuse it. For example, a 4096-byte packet gives a block size of 2048.
            int nBlockSize = nLength/2;

            if(this.audioWorker != null) {
                this.audioWorker.stopDecoding();
                this.audioWorker = null;
            }

            this.audioWorker = new AudioDecodeThread(this, nSampleRate, nChannels, nBlockSize);
            this.audioWorker.start();
        }

        if(this.audioWorker != null) {
            try {
                EncodedFrame frame = new EncodedFrame();
                frame.data = pData;
                frame.keyFrame = bKeyframe;
                frame.timestamp = nTimestamp;
                // If enqueue throws, the frame is dropped without notice. The method always
                // returns false.
                this.audioWorker.enqueue(frame);
            } catch (Exception e) {

            }

        }
        return false;
    }

    // logic for adjusting the sync
    public final boolean adjustSync(boolean bUseAudio, long rawPositionMicrosecs) {
        // When audio is in use this changes nothing and only returns true.
        if(!bUseAudio) {
            // Microseconds to milliseconds, as in throttle, to match baseTime.
            long offset = rawPositionMicrosecs/1000;
            long old = this.pendingOffset.get();
            while (true) {

                if(this.pendingOffset.compareAndSet(old, offset))
                {
                    break;
                }
            }

            // Read once, because throttle may reset the field to null on another thread.
            AtomicLong base = this.baseTime;
            if(base != null) {
                long presentation = base.get() + this.pendingOffset.get();
                long delta = presentation - System.currentTimeMillis();

                // Drift over 100 ms moves baseTime by 50 ms per call. For example, delta -150
                // gives +50, which makes frames due later.
                if(Math.abs(delta) > 100) {
                    long correction = (delta < 0) ? 50 : -50;

                    while (true) {
                        long old2 = base.get();
                        if(base.compareAndSet(old2, old2 + correction))
                        {
                            break;
                        }
                    }
                }
            }
        }

        return true;
    }

    // Application use this method to handle the synchronization of audio and video
    //It hold the video till the current playback position reaches time stamp of the video.
    public final boolean throttle(boolean bUseAudio, long rawPositionMicrosecs, double duration) {
        // Converts microseconds to milliseconds, for example 2,500,000 µs to 2500 ms.
        long offset = rawPositionMicrosecs/1000;

        if(this.baseTime == null)
            this.baseTime = new AtomicLong(System.currentTimeMillis() - offset);

        boolean forceUpdate = false;

        if(!bUseAudio) {
            while (true) {
                long presentation = this.baseTime.get() + offset;
                long delta = presentation - System.currentTimeMillis();
                // Over a second early: the anchor is dropped and true is returned. The next call
                // re-anchors on that frame.
                if(delta > 1000) {
                    this.baseTime = null;
                    forceUpdate = true;
                    break;
                }

                if(delta >= 10) {
                    // Sleeps in 100 ms steps and re-reads baseTime each time, because a resume or
                    // adjustSync may move it. Frames under 10 ms early, or late, go out at once.
                    if(delta > 100) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    try {
                        Thread.sleep(delta);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }

        // Stored in seconds: duration when positive, otherwise raw microseconds divided by 1e6,
        // for example 2,500,000 to 2.5.
        if (duration > 0.0D) {
            this.syncOffset = duration;
        } else {
            double stamp = (double)rawPositionMicrosecs;
            this.syncOffset = stamp / 1000000.0D;
        }

        return forceUpdate;
    }


}
