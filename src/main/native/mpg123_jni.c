/* JNI glue for com.mirero.audio.mpg123.MPG123 over libmpg123. Java keeps an int, so handles
 * live in a table and Java gets the slot number. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <pthread.h>
#include <mpg123.h>

#define MAX_HANDLES 16

static mpg123_handle *handles[MAX_HANDLES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int initialized;

static mpg123_handle *get_handle(jint fd)
{
    return fd >= 0 && fd < MAX_HANDLES ? handles[fd] : NULL;
}

/* Decodes to the asked rate, channel count and encoding; format gets what is in effect. */
JNIEXPORT jint JNICALL Java_com_mirero_audio_mpg123_MPG123_open(JNIEnv *env, jobject thiz,
        jstring path, jint rate, jint channels, jint encoding, jintArray format)
{
    int err;
    long outRate = 0;
    int outChannels = 0, outEncoding = 0;
    int fd = -1;

    pthread_mutex_lock(&lock);
    if (!initialized) {
        mpg123_init();
        initialized = 1;
    }
    for (int i = 0; i < MAX_HANDLES; i++) {
        if (handles[i] == NULL) {
            fd = i;
            break;
        }
    }
    mpg123_handle *mh = fd < 0 ? NULL : mpg123_new(NULL, &err);
    if (mh != NULL) {
        handles[fd] = mh;
    }
    pthread_mutex_unlock(&lock);
    if (mh == NULL) {
        return -1;
    }

    mpg123_format_none(mh);
    mpg123_format(mh, rate, channels, encoding);
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    err = mpg123_open(mh, file);
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (err == MPG123_OK) {
        err = mpg123_getformat(mh, &outRate, &outChannels, &outEncoding);
    }
    if (err != MPG123_OK) {
        fprintf(stderr, "mpg123-jni: %s\n", mpg123_strerror(mh));
    }
    jint values[3] = { (jint) outRate, outChannels, outEncoding };
    (*env)->SetIntArrayRegion(env, format, 0, 3, values);
    return fd;
}

/* Returns the number of bytes decoded into buffer, or -1 at the end or on an error. */
JNIEXPORT jint JNICALL Java_com_mirero_audio_mpg123_MPG123_decode(JNIEnv *env, jobject thiz,
        jint fd, jbyteArray buffer, jint size)
{
    mpg123_handle *mh = get_handle(fd);
    if (mh == NULL) {
        return -1;
    }
    unsigned char *out = malloc(size);
    size_t done = 0;
    int err;
    do {
        err = mpg123_read(mh, out, size, &done);
    } while (err == MPG123_NEW_FORMAT && done == 0);
    if (done > 0) {
        (*env)->SetByteArrayRegion(env, buffer, 0, done, (jbyte *) out);
    }
    free(out);
    return done > 0 ? (jint) done : -1;
}

/* Seeks to a sample offset from the start; returns the new offset or a negative error. */
JNIEXPORT jint JNICALL Java_com_mirero_audio_mpg123_MPG123_seek(JNIEnv *env, jobject thiz,
        jint fd, jint offset)
{
    mpg123_handle *mh = get_handle(fd);
    return mh == NULL ? -1 : (jint) mpg123_seek(mh, offset, SEEK_SET);
}

JNIEXPORT jint JNICALL Java_com_mirero_audio_mpg123_MPG123_close(JNIEnv *env, jobject thiz, jint fd)
{
    pthread_mutex_lock(&lock);
    mpg123_handle *mh = get_handle(fd);
    if (mh != NULL) {
        handles[fd] = NULL;
    }
    pthread_mutex_unlock(&lock);
    if (mh == NULL) {
        return -1;
    }
    mpg123_close(mh);
    mpg123_delete(mh);
    return 0;
}
