package com.galmero.airmirror.airmirrorappdemo;

import java.nio.ByteBuffer;

/**
 * <h1>VideoFrame</h1>
 * Video frame queued to the video decoder thread.
 */

public final class VideoFrame {
    public ByteBuffer buffer;
    /**
     * keyFrame comes from DataLen == 1, isKeyFrame from Flags == 1.
     */
    boolean keyFrame;
    int size;

    public long presentationTime;

    boolean isKeyFrame;
    public double timestamp;
    public double playbackTime;
    public double duration;
}
