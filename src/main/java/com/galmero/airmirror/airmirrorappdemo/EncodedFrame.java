package com.galmero.airmirror.airmirrorappdemo;

/**
 * <h1>EncodedFrame</h1>
 * Audio frame queued to the audio decode thread.
 */
public final class EncodedFrame {
    public byte[] data;
    boolean keyFrame;
    /**
     * queueAudio sets only data, keyFrame and timestamp.
     */
    public long timestamp;
    public long rawTimestamp;
}
