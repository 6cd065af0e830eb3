/*
 * Stands in for the SDK engine in tests and logs every call the app makes into it. Each override
 * appends a text form of the call and its arguments to calls, then forwards to the superclass and
 * returns its result unchanged. Tests can then assert on what was asked and in what order, for
 * example that calls does not contain "RemoveClient(0)".
 */
package com.galmero.airmirror.airmirrorappdemo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what the app asks of the engine, then hands each call on to the native library. */
class RecordingEngine extends GalmeroAirMirrorSDK {
    /**
     * A CopyOnWriteArrayList, so a call recorded from another thread while a test iterates the
     * list never throws ConcurrentModificationException. Entries stay in call order.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();

    RecordingEngine(MainActivity activity) {
        super(activity);
    }

    private void record(String call) {
        calls.add(call);
    }

    /**
     * The call is recorded before super runs, so it is listed even if the native side fails.
     * Arguments are joined without quotes: Init("Phone", 0) is stored as Init(Phone, 0), and tests
     * must match that exact text.
     */
    @Override public int Init(String name, int audioOnly) { record("Init(" + name + ", " + audioOnly + ")"); return super.Init(name, audioOnly); }
    @Override public int Close() { record("Close()"); return super.Close(); }
    @Override public int SetMirroringQuality(int mode) { record("SetMirroringQuality(" + mode + ")"); return super.SetMirroringQuality(mode); }
    @Override public int StopBroadcast() { record("StopBroadcast()"); return super.StopBroadcast(); }
    @Override public int ResumeBroadcast() { record("ResumeBroadcast()"); return super.ResumeBroadcast(); }
    @Override public int AudioFrameComplete(long id, long stamp) { record("AudioFrameComplete(" + id + ", " + stamp + ")"); return super.AudioFrameComplete(id, stamp); }
    @Override public int VideoFrameComplete(long id, long stamp) { record("VideoFrameComplete(" + id + ", " + stamp + ")"); return super.VideoFrameComplete(id, stamp); }
    @Override public int RemoveClient(long id) { record("RemoveClient(" + id + ")"); return super.RemoveClient(id); }
    @Override public int SetPassword(long id, String password) { record("SetPassword(" + id + ", " + password + ")"); return super.SetPassword(id, password); }
    @Override public int SetPasswordType(int type) { record("SetPasswordType(" + type + ")"); return super.SetPasswordType(type); }
    @Override public int ChangeServerName(String name) { record("ChangeServerName(" + name + ")"); return super.ChangeServerName(name); }
    @Override public int SetYouTubeBandwidth(int bandwidth) { record("SetYouTubeBandwidth(" + bandwidth + ")"); return super.SetYouTubeBandwidth(bandwidth); }
}
