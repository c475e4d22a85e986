/*
 * JNI glue for com.mirero.audio.lame.Lame over libmp3lame: one process-wide encoder. A new
 * session replaces it, and an older session still ending (an aborted take) may close it later:
 * the encoder is freed when the last session that opened it closes, and calls are serialised.
 */
#include <jni.h>
#include <pthread.h>
#include <lame/lame.h>

static lame_global_flags *encoder;
static int sessions;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/*
 * Mp3EncodeThread passes (input sample rate, channels, output sample rate or 0 for lame's
 * choice, bit rate in kbps, quality 0..9), whatever the Java parameter names say.
 */
JNIEXPORT jint JNICALL Java_com_mirero_audio_lame_Lame_initializeEncoder(JNIEnv *env, jclass clazz,
        jint inSampleRate, jint channels, jint outSampleRate, jint bitRate, jint quality)
{
    pthread_mutex_lock(&lock);
    if (encoder != NULL) {
        lame_close(encoder);
    }
    encoder = lame_init();
    if (encoder == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    sessions++;
    lame_set_in_samplerate(encoder, inSampleRate);
    lame_set_num_channels(encoder, channels);
    if (outSampleRate > 0) {
        lame_set_out_samplerate(encoder, outSampleRate);
    }
    lame_set_brate(encoder, bitRate);
    lame_set_quality(encoder, quality);
    /* The output is written as a stream, so no header frame can be patched afterwards. */
    lame_set_bWriteVbrTag(encoder, 0);
    int ret = lame_init_params(encoder);
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_mirero_audio_lame_Lame_encode(JNIEnv *env, jclass clazz,
        jshortArray left, jshortArray right, jint frames, jbyteArray mp3Buf, jint mp3BufSize)
{
    pthread_mutex_lock(&lock);
    if (encoder == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3Buf, NULL);
    int len = lame_encode_buffer(encoder, l, r, frames, (unsigned char *) out, mp3BufSize);
    (*env)->ReleaseByteArrayElements(env, mp3Buf, out, 0);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    pthread_mutex_unlock(&lock);
    return len;
}

JNIEXPORT jint JNICALL Java_com_mirero_audio_lame_Lame_flushEncoder(JNIEnv *env, jclass clazz,
        jbyteArray mp3Buf, jint mp3BufSize)
{
    pthread_mutex_lock(&lock);
    if (encoder == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    jbyte *out = (*env)->GetByteArrayElements(env, mp3Buf, NULL);
    int len = lame_encode_flush(encoder, (unsigned char *) out, mp3BufSize);
    (*env)->ReleaseByteArrayElements(env, mp3Buf, out, 0);
    pthread_mutex_unlock(&lock);
    return len;
}

JNIEXPORT jint JNICALL Java_com_mirero_audio_lame_Lame_closeEncoder(JNIEnv *env, jclass clazz)
{
    int ret = 0;
    pthread_mutex_lock(&lock);
    if (sessions > 0) {
        sessions--;
    }
    if (sessions == 0 && encoder != NULL) {
        ret = lame_close(encoder);
        encoder = NULL;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}
