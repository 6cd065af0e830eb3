/*
 * Connects a native mirroring library to the demo app: the native methods call into the library
 * loaded below, and the methods whose names start with CB are invoked by that library to report
 * clients, media formats, encoded video and audio, volume, passwords and playback events. Most
 * callbacks find the ClientSession in MainActivity.clientSessions whose clientId matches, then
 * queue data to its decoder thread, post a runnable to the UI thread, or adjust its pause and
 * clock fields. Still images, video frames that arrive with no decoder thread, and every ALAC
 * audio packet are acknowledged on the spot with VideoFrameComplete or AudioFrameComplete.
 */
package com.galmero.airmirror.airmirrorappdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.util.Log;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <h1>GalmeroAirMirrorSDK</h1>
 * This class implements most of the native CallBack Methods.
 */

public class GalmeroAirMirrorSDK {

    static {
        // Runs once at class initialization; if the library cannot be found, loadLibrary throws
        // UnsatisfiedLinkError and the class cannot be used at all.
        System.loadLibrary("GalmeroAirMirorJniDemoLib");
    }

    private MainActivity mainActivity = null;
    /**
     * One handle for all clients, not per session: 0 means no ALAC decoder is open, and a profile
     * 14 packet from any client closes the open one before creating its own.
     */
    long alac_handle = 0;

    public native int Init(String Name, int AudioOnly);
    public native int Close();
    public native int SetMirroringQuality(int mirrorMode);
    public native int StopBroadcast();
    public native int ResumeBroadcast();

    /**
     * Both are called below with the frame's raw microsecond timestamp after a buffer has been
     * consumed or dropped on the Java side.
     */
    public native int AudioFrameComplete(long clientId, long rawTimeStamp);
    public native int VideoFrameComplete(long clientId, long rawTimeStamp);
    public native int RemoveClient(long client);
    public native int SetPassword(long clientId, String Password);
    public native int SetPasswordType(int PasswordType);
    public native int ChangeServerName(String Name);
    public native int SetYouTubeBandwidth(int bandwidth);
    /**
     * Returns the handle stored in alac_handle that the other AlacDec methods take; the callbacks
     * treat 0 as no decoder.
     */
    public native long AlacDecInit(ByteBuffer input, int data_size);
    public native byte[] AlacDecDecode(long AlacDec, ByteBuffer input, int data_size);
    public native int AlacDecClose(long hAlacDec);
    public native int AlacDecGetChannels(long hAlacDec);
    public native int AlacDecGetSampleRate(long hAlacDec);

    public GalmeroAirMirrorSDK(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    /**
     * Called from native code. UI work is posted through runOnUiThread, so these callbacks are not
     * assumed to run on the UI thread. Those that walk or change MainActivity.clientSessions are
     * synchronized on this object, which removeClient locks too, so the list holds still for them.
     */
    public synchronized void CBClientJoin(long ClientID, String HwAddress, String ClientName ){
        Log.i("AirMirror", "Client "+ClientName+" Joined With ID "+HwAddress);
        this.mainActivity.addClient(ClientID, HwAddress, ClientName);
    }

    public synchronized void CBClientDrop(long ClientID ){
        this.mainActivity.removeClient(ClientID);
    }

    public void CBTrialLimitReached() {
        this.mainActivity.runOnUiThread(new PasswordAlertRunnable(this.mainActivity));
    }

    public synchronized void CBInitVideo(long ClientID, int Profile, int eType, int Width, int Height ){
        // Only the client id is used; the decoder's size and setup data come later from the Flags
        // 1 frame in CBReceiveVideo.
        MainActivity.resetBaseTime(ClientID);
    }

    public synchronized void CBInitAudio(long ClientID, int eType, int ChannelLayout, int SampleRate, int BitWidth, int PacketSizeInMilliSec ){
            MainActivity.onAudioInit(ClientID, eType, ChannelLayout);
    }

    public synchronized void CBDeinitVideo(long ClientID, int eType, int Profile){
        MainActivity.resetReady(ClientID);
    }

    public synchronized void CBDeinitAudio(long ClientID, int eType, int Profile){

        // 13 and 14 are the profiles CBReceiveAudio routes through the ALAC decoder; zeroing the
        // handle after closing makes later profile 13 frames skip decoding instead of using a
        // closed handle.
        if((Profile == 13 || Profile == 14) && alac_handle != 0) {
            AlacDecClose(alac_handle);
            alac_handle = 0;
        }
        MainActivity.onAudioDeinit(ClientID, Profile);

    }

    /**
     * Flags picks the path: 0 and 1 go to the decoder thread, with 1 first rebuilding it from the
     * buffer's bytes, while 2 and 3 decode the buffer as a still image; any other value takes
     * neither path. DataLen is read as a key-frame flag, not a length, and BufLen is the byte
     * count.
     */
    public synchronized void CBReceiveVideo(long ClientID, int DataLen, int Flags, int FrameCount, int Width, int Height, ByteBuffer DataPtr, int BufLen, double PlaybackTime, double Duration, double TimeStamp, long RawTimeStampMicroSec ){
        final MainActivity activity = this.mainActivity;
        for (int i=0; i<MainActivity.clientSessions.size(); i++) {
            ClientSession session = (ClientSession) MainActivity.clientSessions.get(i);
            if (session.clientId != 0 && session.clientId == ClientID) {

                boolean bKeyFrame = (DataLen == 1);

                try {
                    session.visible = bKeyFrame;
                    session.timestamp = TimeStamp;
                    session.playbackTime = PlaybackTime;

                    if (Flags == 0 || Flags == 1) {
                        if(Flags == 1) {
                            // The previous worker is stopped and dropped before its replacement
                            // starts, so a session holds at most one.
                            if (session.videoWorker != null) {
                                session.videoWorker.stopAndJoin();
                                session.videoWorker = null;
                            }

                            // get copies BufLen bytes from the buffer's current position into the
                            // array used as the new decoder's setup data; if fewer remain it
                            // throws BufferUnderflowException, which the catch below logs.
                            byte[] videoSpecificDataBytes = new byte[BufLen];
                            DataPtr.get(videoSpecificDataBytes);

                            session.videoWorker = new VideoDecoderThread(activity, session.textureView, session, videoSpecificDataBytes, Width, Height, DataLen == 1);
                            session.videoWorker.start();
                        }

                        if(session.videoWorker != null) {
                            session.videoWorker.frameCount = FrameCount;

                            VideoFrame frame = new VideoFrame();
                            // The native buffer itself is queued, not a copy, and no
                            // VideoFrameComplete is sent in this branch.
                            frame.buffer = DataPtr;
                            frame.presentationTime = RawTimeStampMicroSec;
                            frame.timestamp = TimeStamp;
                            // isKeyFrame marks the setup frame (Flags 1) while keyFrame carries
                            // the DataLen flag; they come from different arguments and can differ.
                            frame.isKeyFrame = (Flags == 1);
                            frame.playbackTime = PlaybackTime;
                            frame.duration = Duration;
                            frame.size = BufLen;
                            frame.keyFrame = (DataLen == 1);
                            session.videoWorker.enqueueFrame(frame);
                        }else{
                            // A Flags 0 frame that arrives before any Flags 1 frame has no
                            // decoder, so it is acknowledged at once and dropped.
                            session.sdk.VideoFrameComplete(ClientID, RawTimeStampMicroSec);
                        }
                    }

                    if (Flags == 2 || Flags == 3) {

                        byte[] byteBuffer=new byte[BufLen];
                        DataPtr.get(byteBuffer);
                        // decodeByteArray returns null when the bytes are not an image format it
                        // can read; that null goes to ShowBitmapRunnable as is.
                        Bitmap b = BitmapFactory.decodeByteArray(byteBuffer,0,byteBuffer.length);
                        activity.runOnUiThread(new ShowBitmapRunnable(activity, Flags, session, b));
                        // Acknowledged right away because the bytes were already copied out of the
                        // native buffer.
                        session.sdk.VideoFrameComplete(ClientID, RawTimeStampMicroSec);

                    }

                } catch (Exception e) {
                    Log.v("imirror", "Video data Queue put error");
                }

                break;
            }
        }

    }

    /**
     * Profiles 14 and 13 are handled here through the shared ALAC handle, 14 as decoder setup data
     * and 13 as frames to decode; every other profile goes to MainActivity.onMediaSample
     * untouched.
     */
    public synchronized void CBReceiveAudio(long ClientID, int DataLen, int ProfileId, ByteBuffer DataPtr, int BufLen, double TimeStamp, double PlaybackTime, long RawTimeStampMicroSec, byte[] TitleBuf, byte[] AlbumBuf, byte[] ArtistBuf){

        String TitleStr = "";
        String AlbumStr = "";
        String ArtistStr = "";

        // If an array is null the String constructor throws and the strings not yet built stay
        // empty; for example a null AlbumBuf leaves Album and Artist empty while Title is set.
        try {
            TitleStr = new String(TitleBuf, "UTF-8");
            AlbumStr = new String(AlbumBuf, "UTF-8");
            ArtistStr = new String(ArtistBuf, "UTF-8");
        } catch (Exception e) {
           Log.v("imirror","Exception");
           }

        if(ProfileId == 13 || ProfileId == 14){
          if(ProfileId == 14){
              if(alac_handle!=0){
                  AlacDecClose(alac_handle);
                  alac_handle = 0;
              }
              // Each setup packet replaces the decoder, so the following profile 13 frames use the
              // latest setup data.
              alac_handle = AlacDecInit(DataPtr, BufLen);
              this.AudioFrameComplete(ClientID, RawTimeStampMicroSec);
              MainActivity.stopClientAudio(ClientID);
          }else{
            // Frames that arrive before any setup packet, or after CBDeinitAudio zeroed the
            // handle, are not decoded but are still acknowledged below.
            if(alac_handle!=0){
              int SampleRate = AlacDecGetSampleRate(alac_handle);
              int Channels = AlacDecGetChannels(alac_handle);
              byte[] pcm = AlacDecDecode(alac_handle, DataPtr, BufLen);
              MainActivity.onAudioData((DataLen == 1), ClientID, pcm, SampleRate, Channels, TimeStamp, TitleStr, AlbumStr, ArtistStr);
            }
            this.AudioFrameComplete(ClientID, RawTimeStampMicroSec);

          }

        }else
         this.mainActivity.onMediaSample(ClientID, DataLen, ProfileId, DataPtr, BufLen, TimeStamp, PlaybackTime, RawTimeStampMicroSec);
    }



    public synchronized void CBVolumeLevel(long ClientID, float m){
        final MainActivity activity = this.mainActivity;
        for (int i=0; i<MainActivity.clientSessions.size(); i++) {
            ClientSession session = (ClientSession) MainActivity.clientSessions.get(i);
            // Only sessions with a hardware address that have volume control turned on follow the
            // sender's volume.
            if (session.hwAddress != null && session.clientId == ClientID && session.volumeControlled) {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // m is scaled against 30, as CBGetVolumeLevel reports it, and truncated. For
                // example, with a stream max of 15, m = 14 gives 210 / 30 = 7, read back as 14.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(m*audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/30.0f), 0);
                break;
            }
        }

    }

    public synchronized float CBGetVolumeLevel(long ClientID){
        // Returned unchanged when no session has a hardware address, a matching id and volume
        // control.
        float level = 1.0f;
        final MainActivity activity = this.mainActivity;
        for (int i=0; i<MainActivity.clientSessions.size(); i++) {
            ClientSession session = (ClientSession) MainActivity.clientSessions.get(i);
            if (session.hwAddress != null && session.clientId == ClientID && session.volumeControlled) {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Integer math truncates before the float conversion: volume 5 of max 15 gives 150
                // / 15 = 10, and 3 of max 7 gives 90 / 7 = 12.
                level = (volume * 30) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                break;
            }
        }

        return level;

    }

    public synchronized void CBPasswordRequested(long ClientID, String ClientName )
    {
        final MainActivity activity = this.mainActivity;
        for (int i=0; i<MainActivity.clientSessions.size(); i++) {
            ClientSession session = (ClientSession) MainActivity.clientSessions.get(i);
            // The loop has no break, so each session with this id gets its own number, dialog and
            // SetPassword call.
            if (session.clientId != 0 && session.clientId == ClientID) {

                SecureRandom rand = new SecureRandom();
                int number = rand.nextInt(80000 + 1); // 0 to 80000
                number = number + 10000; // 10000 to 90000

                // The dialog is posted to the UI thread and the password is set on this thread
                // without waiting for it.
                activity.runOnUiThread(new ShowTextRunnable(activity, ClientName, session.hwAddress, number));

                String pw = String.valueOf(number);
                activity.sdk.SetPassword(ClientID, pw);

            }
        }

    }

    public synchronized void CBNotify(long ClientID, int NotificationType )
    {
        final MainActivity activity = this.mainActivity;

        // Types 1 and 4 set playing, 2 and 3 show the play or pause icon and also drive the pause
        // bookkeeping below; 13 is handled only in the loop below.
        switch(NotificationType){
            case 1 :
                for (int i=0; i<MainActivity.clientSessions.size(); i++) {
                    ClientSession session = (ClientSession) MainActivity.clientSessions.get(i);
                    if (session.clientId != 0 && session.clientId == ClientID) {
                        session.playing = true;
                        activity.runOnUiThread(new LoadingPlayRunnable(activity, session));
                    }
                }
                break;
            case 2 :
                for (int i=0; i<MainActivity.clientSessions.size(); i++) {
                    ClientSession session = (ClientSession) MainActivity.clientSessions.get(i);
                    if (session.clientId != 0 && session.clientId == ClientID) {
                        activity.runOnUiThread(new ShowPlayIconRunnable(activity, session));
                    }
                }
                break;
            case 3 :
                for (int i=0; i<MainActivity.clientSessions.size(); i++) {
                    ClientSession session = (ClientSession) MainActivity.clientSessions.get(i);
                    if (session.clientId != 0 && session.clientId == ClientID) {
                        activity.runOnUiThread(new ShowPauseIconRunnable(activity, session));
                    }
                }
                break;
            case 4 :
                for (int i=0; i<MainActivity.clientSessions.size(); i++) {
                    ClientSession session = (ClientSession) MainActivity.clientSessions.get(i);
                    if (session.clientId != 0 && session.clientId == ClientID) {
                        session.playing = false;
                        activity.runOnUiThread(new HidePlayerRunnable(activity, session));
                    }
                }
                break;
            default :
                break;
        }


        /*Since application is doing audio and video Sync, the base time is shifted
          by the paused duration when application is resuming */

        for (int i=0; i<MainActivity.clientSessions.size(); i++) {
            ClientSession session = (ClientSession) MainActivity.clientSessions.get(i);
            if (session.clientId != 0 && session.clientId == ClientID) {
                if( NotificationType == 2) {

                    // Only a resume after a recorded pause shifts the clock; a repeated type 2
                    // changes nothing since paused is then false.
                    if(session.paused) {

                        // Moves baseTime later by the paused time. For example, baseTime 1000,
                        // paused at 5000 and resumed at 8000 gives 1000 + 3000 = 4000. A baseTime
                        // that no video has anchored yet is left as it is.
                        AtomicLong base = session.baseTime;
                        while (base != null) {
                            long existing = base.get();
                            // Retried until no other thread changed baseTime between get and set,
                            // since ClientSession.adjustSync also updates it by compare-and-set.
                            if(base.compareAndSet(existing, System.currentTimeMillis() + existing - session.pauseStart))
                            {
                                break;
                            }
                        }

                        session.paused = false;
                    }

                }else if(NotificationType == 3){
                    session.paused = true;
                    // A repeated type 3 moves pauseStart later, so the shifted span counts only
                    // from the last pause notice.
                    session.pauseStart = System.currentTimeMillis();


                } else if(NotificationType == 13){
                    session.mainActivity.runOnUiThread(new VideoErrorRunnable(session));
                }

            }
        }
    }

    public synchronized double CBGetCurrentPlaybackTime (long ClientID)
    {
        // ClientSession.throttle keeps syncOffset in seconds, from the frame duration when
        // positive, else the raw stamp divided by 1,000,000, so 2,500,000 microseconds gives 2.5.
        return MainActivity.getSyncOffset(ClientID);
    }
}
