/*
 * Decodes AAC audio on its own thread with MediaCodec and hands the PCM output to a ClientSession.
 * Frames arrive through frameQueue, which other code fills. For each free codec input buffer, run
 * takes one frame, copies it in and reports it done through sink.sdk.AudioFrameComplete, then
 * drains at most one output buffer into sink.queueAudio. requestStop sets stopRequested, queues a
 * four-byte end marker and joins the thread, so the loop ends either on the flag or on the marker.
 * On exit the codec is stopped and released and sink.stopAudio is called.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public final class AudioDecoder extends Thread{

    private ClientSession sink;
    private MediaCodec decoder = null;
    private MediaFormat format = null;
    /**
     * Holds at most 16 frames, and take in run blocks until one arrives. When the queue is full,
     * requestStop drops the oldest frame to make room for the end marker.
     */
    BlockingQueue frameQueue = null;
    /**
     * Checked once per loop pass; volatile so the value written by requestStop on the caller's
     * thread is seen by run.
     */
    private volatile boolean stopRequested = false;
    private volatile boolean paused = false;
    /**
     * Starts true and is set false when codec creation fails or the loop ends; requestStop only
     * queues the marker and joins while it is true.
     */
    private Boolean decoderReady = true;

    private byte [] codecConfig;
    /**
     * Set at construction, then overwritten by each frame's keyFrame flag; true makes the next
     * input dequeue return at once instead of waiting up to 100 ms (timeouts are in microseconds),
     * and the value is passed on to queueAudio.
     */
    private boolean nonBlocking = false;
    private int sampleRate;
    private int channelCount;

/** Constructor */
    public AudioDecoder(byte [] codecConfig, ClientSession sink,boolean nonBlocking){
        frameQueue = new ArrayBlockingQueue<VideoFrame>(16);
        this.codecConfig = codecConfig;
        this.sink = sink;
        this.nonBlocking = nonBlocking;
    }

    public final void requestStop(){
        VideoFrame frame;
        byte [] byteArray;
        // The end marker is this value split big-endian into four bytes, the same bytes run
        // compares against.
        int EOS = 0xAABBCCDD;
        synchronized (this) {
            frame = new VideoFrame();
            frame.presentationTime = 0;
            stopRequested = true;
            byteArray = new byte[4];
            byteArray[0] = (byte)(EOS >> 24);
            byteArray[1] = (byte)(EOS >> 16);
            byteArray[2] = (byte)(EOS >> 8);
            byteArray[3] = (byte)(EOS);
            try {
                // If the decoder never started, there is no running loop to stop, so only the
                // queue is cleared.
                if (decoderReady){
                    frame.buffer = ByteBuffer.wrap(byteArray);
                    frame.playbackTime = 0;
                    // put would block on a full queue; taking the oldest frame frees a slot, and a
                    // dropped frame with a nonzero presentationTime is still reported complete, as
                    // the decode path would have done.
                    if (frameQueue.size() >= 16) {
                        VideoFrame droppedFrame = (VideoFrame) frameQueue.take();
                        if (droppedFrame.presentationTime != 0)
                            sink.sdk.AudioFrameComplete(sink.clientId, droppedFrame.presentationTime);
                    }
                    frameQueue.put(frame);
                    // Waits for run to finish, so the codec is released before the queue is
                    // cleared.
                    join();
                }
            } catch (InterruptedException e) {
                // Interrupted while waiting for the decoder thread; the queue is cleared anyway.
            }
            frameQueue.clear();
        }
    }

    @Override
    public final void run() {

        // Fixed format of AAC, 48000 Hz and two channels, with codecConfig as csd-0; the actual
        // output rate and channel count are read later from the format-change event.
        format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2);

        ByteBuffer config = ByteBuffer.wrap(codecConfig);
        format.setByteBuffer("csd-0",config);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

        MediaCodec.BufferInfo info;
        ByteBuffer[] inputBuffers;
        ByteBuffer[] outputBuffers;
        try {
            decoder = MediaCodec.createDecoderByType(MediaFormat
                    .MIMETYPE_AUDIO_AAC);
            decoder.configure(format, null, null, 0);
            decoder.start();
            info = new MediaCodec.BufferInfo();
            inputBuffers = decoder.getInputBuffers();
            outputBuffers = decoder.getOutputBuffers();

        } catch (Exception ex) {
            Log.v("imirror", "Decoder Creation Failed");
            if (decoder != null) {
                decoder.stop();
                decoder.release();
                decoder = null;
            }
            decoderReady = false;
            return;
        }

        decoderReady = true;
        int inputIndex;
        VideoFrame frame;
        boolean isKeyFrame = false;
        long timeToWait = 100000;


        while (!stopRequested) {
            try {

                if (nonBlocking)
                    timeToWait = 0;
                else
                    timeToWait = 100000;


                inputIndex = decoder.dequeueInputBuffer(timeToWait);
                if (inputIndex >= 0) {

                    ByteBuffer buffer = inputBuffers[inputIndex];
                    frame = null;

                    try {

                        frame = (VideoFrame)frameQueue.take();
                        // Any array-backed frame whose four bytes are exactly AA BB CC DD counts
                        // as the end marker: the codec gets an empty end-of-stream input and the
                        // loop exits without draining output.
                        if (frame.buffer.hasArray()) {
                            byte[] tempByteArray = frame.buffer.array();
                            if (tempByteArray.length == 4) {
                                if (tempByteArray[0] == (byte) 0xAA && tempByteArray[1] == (byte) 0xBB && tempByteArray[2] == (byte) 0xCC && tempByteArray[3] == (byte) 0xDD) {
                                    decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    break;
                                }
                            }
                        }

                        isKeyFrame = frame.keyFrame;
                        nonBlocking = isKeyFrame;


                        ((Buffer) buffer).clear();
                        ((Buffer) frame.buffer).flip();
                        ((Buffer) frame.buffer).limit(frame.size);
                        ((Buffer) frame.buffer).rewind();
                        // The preceding flip, limit and rewind leave frame.buffer at position 0
                        // with limit frame.size, so exactly frame.size bytes are copied; a size
                        // over the frame buffer's capacity, or a codec buffer too small, throws
                        // into the catch below.
                        buffer.put(frame.buffer);

                        // playbackTime is multiplied by 1000 to give the microsecond timestamp,
                        // e.g. 20.5 becomes 20500.
                        decoder.queueInputBuffer(inputIndex, 0, frame.size,
                                (long) (frame.playbackTime * 1000.0), 0);

                        ((Buffer) frame.buffer).clear();

                        // A frame taken from the queue is reported complete here after it is
                        // queued, or in the catch if queuing fails.
                        sink.sdk.AudioFrameComplete(sink.clientId, frame.presentationTime);

                    }catch (Exception e) {
                        if (frame != null) {
                            sink.sdk.AudioFrameComplete(sink.clientId, frame.presentationTime);
                        }
                        Log.v("imirror", "Decoder input buffer Exception");
                        try {
                            this.sleep(22);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // The dequeued input buffer goes back empty, so the codec can offer it
                        // again.
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0, 0);
                    }

                }


                int outputIndex = decoder.dequeueOutputBuffer(info, 100000);
                if (outputIndex >= 0) {
                    ByteBuffer buffer = outputBuffers[outputIndex];

                    // A fresh array of info.size bytes per output buffer; when
                    // sink.volumeControlled is false it stays all zeros, so silence of the same
                    // length is queued instead of the decoded samples.
                    byte [] decodedBuffer = new byte[info.size];

                    Arrays.fill(decodedBuffer, (byte) 0);


                    if (sink.volumeControlled)
                        buffer.get(decodedBuffer);

                    ((Buffer) buffer).clear();

                    // sampleRate and channelCount are 0 until the first format-change event sets
                    // them.
                    sink.queueAudio(nonBlocking,
                            sampleRate, channelCount, decodedBuffer,
                            (info.offset + info.size), info.presentationTimeUs);

                    decoder.releaseOutputBuffer(outputIndex, false);
                }else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = decoder.getOutputFormat();

                    sampleRate = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channelCount = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

                    inputBuffers = decoder.getInputBuffers();
                    outputBuffers = decoder.getOutputBuffers();
                }

                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d("imirror", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    try {
                        this.sleep(22);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception ex) {
                // Errors in a pass are logged and followed by a 22 ms pause; the loop keeps
                // running until stopRequested or the end marker ends it.
                Log.v("imirror", "Audio Decoder Ecepation "+ex.getMessage());
                try {
                    this.sleep(22);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // decoderReady goes false last, so a requestStop after this point only clears the queue.
        decoder.stop();
        decoder.release();
        decoder = null;
        sink.stopAudio();
        decoderReady = false;
    }
}
