/*
 * Stand-in for the vendor's mirroring engine, the native library "GalmeroAirMirorJniDemoLib"
 * that GalmeroAirMirrorSDK loads. It is not the engine: it opens no network receiver and starts
 * nothing by itself; client joins, frames, PIN requests and notifications reach the app only
 * when a caller plays the engine's side through the CB* callbacks.
 * Each native writes one line naming the call and its arguments to standard error and returns 0
 * (Init refuses a missing name with -1).
 * RemoveClient reports the drop back through CBClientDrop, as the engine does when it drops a
 * client. The ALAC natives decode for real with Debian's libavcodec.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>

#define SDK(name) Java_com_galmero_airmirror_airmirrorappdemo_GalmeroAirMirrorSDK_##name

typedef struct {
    AVCodecContext *context;
    AVPacket *packet;
    AVFrame *frame;
} AlacDecoder;

static jint logText(JNIEnv *env, const char *call, const char *prefix, jstring text, const char *suffix)
{
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    fprintf(stderr, "engine: %s(%s%s%s)\n", call, prefix, chars ? chars : "null", suffix);
    if (chars)
        (*env)->ReleaseStringUTFChars(env, text, chars);
    return 0;
}

static jint logNumbers(const char *call, long long first, long long second, int count)
{
    if (count == 0)
        fprintf(stderr, "engine: %s()\n", call);
    else if (count == 1)
        fprintf(stderr, "engine: %s(%lld)\n", call, first);
    else
        fprintf(stderr, "engine: %s(%lld, %lld)\n", call, first, second);
    return 0;
}

JNIEXPORT jint JNICALL SDK(Init)(JNIEnv *env, jobject thiz, jstring name, jint audioOnly)
{
    char suffix[32];
    snprintf(suffix, sizeof suffix, ", %d", (int) audioOnly);
    logText(env, "Init", "", name, suffix);
    /* a receiver without a name has nothing to advertise */
    return name == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL SDK(Close)(JNIEnv *env, jobject thiz) { return logNumbers("Close", 0, 0, 0); }
JNIEXPORT jint JNICALL SDK(StopBroadcast)(JNIEnv *env, jobject thiz) { return logNumbers("StopBroadcast", 0, 0, 0); }
JNIEXPORT jint JNICALL SDK(ResumeBroadcast)(JNIEnv *env, jobject thiz) { return logNumbers("ResumeBroadcast", 0, 0, 0); }
JNIEXPORT jint JNICALL SDK(SetMirroringQuality)(JNIEnv *env, jobject thiz, jint mode) { return logNumbers("SetMirroringQuality", mode, 0, 1); }
JNIEXPORT jint JNICALL SDK(SetPasswordType)(JNIEnv *env, jobject thiz, jint type) { return logNumbers("SetPasswordType", type, 0, 1); }
JNIEXPORT jint JNICALL SDK(SetYouTubeBandwidth)(JNIEnv *env, jobject thiz, jint bandwidth) { return logNumbers("SetYouTubeBandwidth", bandwidth, 0, 1); }
JNIEXPORT jint JNICALL SDK(AudioFrameComplete)(JNIEnv *env, jobject thiz, jlong id, jlong stamp) { return logNumbers("AudioFrameComplete", id, stamp, 2); }
JNIEXPORT jint JNICALL SDK(VideoFrameComplete)(JNIEnv *env, jobject thiz, jlong id, jlong stamp) { return logNumbers("VideoFrameComplete", id, stamp, 2); }
JNIEXPORT jint JNICALL SDK(ChangeServerName)(JNIEnv *env, jobject thiz, jstring name) { return logText(env, "ChangeServerName", "", name, ""); }

JNIEXPORT jint JNICALL SDK(SetPassword)(JNIEnv *env, jobject thiz, jlong id, jstring password)
{
    char prefix[32];
    snprintf(prefix, sizeof prefix, "%lld, ", (long long) id);
    return logText(env, "SetPassword", prefix, password, "");
}

JNIEXPORT jint JNICALL SDK(RemoveClient)(JNIEnv *env, jobject thiz, jlong id)
{
    jmethodID drop = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "CBClientDrop", "(J)V");
    logNumbers("RemoveClient", id, 0, 1);
    (*env)->CallVoidMethod(env, thiz, drop, id);
    return 0;
}

static void closeDecoder(AlacDecoder *decoder)
{
    avcodec_free_context(&decoder->context);
    av_packet_free(&decoder->packet);
    av_frame_free(&decoder->frame);
    free(decoder);
}

/* config is the 24-byte ALAC specific config (at the end of the buffer, so a whole 'alac'
 * atom works too); libavcodec takes it inside its atom: size, tag and version first. */
JNIEXPORT jlong JNICALL SDK(AlacDecInit)(JNIEnv *env, jobject thiz, jobject input, jint size)
{
    const uint8_t *config = (*env)->GetDirectBufferAddress(env, input);
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_ALAC);
    AlacDecoder *decoder;
    logNumbers("AlacDecInit", size, 0, 1);
    if (config == NULL || size < 24 || codec == NULL)
        return 0;
    decoder = calloc(1, sizeof *decoder);
    decoder->context = avcodec_alloc_context3(codec);
    decoder->packet = av_packet_alloc();
    decoder->frame = av_frame_alloc();
    decoder->context->extradata = av_mallocz(36 + AV_INPUT_BUFFER_PADDING_SIZE);
    decoder->context->extradata_size = 36;
    decoder->context->extradata[3] = 36;
    memcpy(decoder->context->extradata + 4, "alac", 4);
    memcpy(decoder->context->extradata + 12, config + size - 24, 24);
    if (decoder->packet == NULL || decoder->frame == NULL || avcodec_open2(decoder->context, codec, NULL) < 0) {
        closeDecoder(decoder);
        return 0;
    }
    return (jlong) (intptr_t) decoder;
}

/* One packet in, its samples out as interleaved 16-bit little-endian PCM. */
JNIEXPORT jbyteArray JNICALL SDK(AlacDecDecode)(JNIEnv *env, jobject thiz, jlong handle, jobject input, jint size)
{
    AlacDecoder *decoder = (AlacDecoder *) (intptr_t) handle;
    const uint8_t *data = (*env)->GetDirectBufferAddress(env, input);
    AVFrame *frame;
    jbyteArray out;
    jbyte *pcm;
    int ok, channels, sample, channel, i = 0;
    logNumbers("AlacDecDecode", handle, size, 2);
    if (decoder == NULL || data == NULL || size <= 0 || av_new_packet(decoder->packet, size) < 0)
        return NULL;
    memcpy(decoder->packet->data, data, size);
    ok = avcodec_send_packet(decoder->context, decoder->packet) >= 0
            && avcodec_receive_frame(decoder->context, decoder->frame) >= 0;
    av_packet_unref(decoder->packet);
    if (!ok)
        return NULL;
    frame = decoder->frame;
    channels = frame->ch_layout.nb_channels;
    out = (*env)->NewByteArray(env, frame->nb_samples * channels * 2);
    pcm = (*env)->GetByteArrayElements(env, out, NULL);
    for (sample = 0; sample < frame->nb_samples; sample++) {
        for (channel = 0; channel < channels; channel++) {
            int value = frame->format == AV_SAMPLE_FMT_S16P
                    ? ((int16_t *) frame->extended_data[channel])[sample]
                    : ((int32_t *) frame->extended_data[channel])[sample] >> 16;
            pcm[i++] = (jbyte) (value & 0xff);
            pcm[i++] = (jbyte) ((value >> 8) & 0xff);
        }
    }
    (*env)->ReleaseByteArrayElements(env, out, pcm, 0);
    av_frame_unref(frame);
    return out;
}

JNIEXPORT jint JNICALL SDK(AlacDecClose)(JNIEnv *env, jobject thiz, jlong handle)
{
    logNumbers("AlacDecClose", handle, 0, 1);
    if (handle != 0)
        closeDecoder((AlacDecoder *) (intptr_t) handle);
    return 0;
}

JNIEXPORT jint JNICALL SDK(AlacDecGetChannels)(JNIEnv *env, jobject thiz, jlong handle)
{
    logNumbers("AlacDecGetChannels", handle, 0, 1);
    return handle ? ((AlacDecoder *) (intptr_t) handle)->context->ch_layout.nb_channels : 0;
}

JNIEXPORT jint JNICALL SDK(AlacDecGetSampleRate)(JNIEnv *env, jobject thiz, jlong handle)
{
    logNumbers("AlacDecGetSampleRate", handle, 0, 1);
    return handle ? ((AlacDecoder *) (intptr_t) handle)->context->sample_rate : 0;
}
