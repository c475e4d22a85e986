/* Stand-in for the maker's scoring engine behind com.mirero.audio.mixing.Evaluation (libeval):
 * scores a take by pitch and energy against the notes of a plain-text .bco file. */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

/*
 * .bco: '#' starts a comment; "rate <Hz> <channels>" gives the PCM layout the take is recorded
 * in; every other line is a note "<start ms> <end ms> <MIDI note number>".
 */
typedef struct {
    int start;
    int end;
    int pitch;
} Note;

typedef struct {
    int rate;
    int channels;
    Note *notes;
    int count;
    int songEnd;
    long long frames;
    float *block;
    int blockSize;
    int fill;
    int noteBlocks;
    int pitchHits;
    int voicedInNotes;
    int restBlocks;
    int silentInRests;
} Eval;

static void read_bco(const char *path, Eval *e)
{
    char line[256];
    FILE *f = fopen(path, "r");
    if (f == NULL) {
        return;
    }
    while (fgets(line, sizeof(line), f) != NULL) {
        int a, b, c;
        if (line[0] == '#') {
            continue;
        }
        if (sscanf(line, "rate %d %d", &a, &b) == 2) {
            e->rate = a;
            e->channels = b;
        } else if (sscanf(line, "%d %d %d", &a, &b, &c) == 3) {
            e->notes = realloc(e->notes, (e->count + 1) * sizeof(Note));
            e->notes[e->count].start = a;
            e->notes[e->count].end = b;
            e->notes[e->count].pitch = c;
            e->count++;
            if (b > e->songEnd) {
                e->songEnd = b;
            }
        }
    }
    fclose(f);
}

/* Frequency of the shortest period whose normalized autocorrelation is near the best one. */
static float detect_pitch(const float *x, int n, int rate)
{
    int minLag = rate / 1000, maxLag = rate / 70;
    float r[maxLag + 1];
    float best = 0;
    if (maxLag >= n / 2) {
        maxLag = n / 2 - 1;
    }
    for (int lag = minLag; lag <= maxLag; lag++) {
        double xy = 0, xx = 0, yy = 0;
        for (int i = 0; i + lag < n; i++) {
            xy += x[i] * x[i + lag];
            xx += x[i] * x[i];
            yy += x[i + lag] * x[i + lag];
        }
        r[lag] = xx > 0 && yy > 0 ? xy / sqrt(xx * yy) : 0;
        if (r[lag] > best) {
            best = r[lag];
        }
    }
    if (best < 0.5f) {
        return 0;
    }
    for (int lag = minLag + 1; lag < maxLag; lag++) {
        if (r[lag] >= 0.9f * best && r[lag] >= r[lag - 1] && r[lag] >= r[lag + 1]) {
            return (float) rate / lag;
        }
    }
    return 0;
}

static void score_block(Eval *e)
{
    double sum = 0;
    for (int i = 0; i < e->fill; i++) {
        sum += e->block[i] * e->block[i];
    }
    int voiced = sqrt(sum / e->fill) > 500;
    int t = (int) ((e->frames - e->fill / 2) * 1000 / e->rate);
    const Note *note = NULL;
    for (int i = 0; i < e->count; i++) {
        if (t >= e->notes[i].start && t < e->notes[i].end) {
            note = &e->notes[i];
            break;
        }
    }
    if (note == NULL) {
        if (t < e->songEnd) {
            e->restBlocks++;
            e->silentInRests += !voiced;
        }
        return;
    }
    e->noteBlocks++;
    if (!voiced) {
        return;
    }
    e->voicedInNotes++;
    float f = detect_pitch(e->block, e->fill, e->rate);
    if (f > 0) {
        /* Octave slips are forgiven: only the pitch class has to be within a semitone. */
        double d = fmod(fabs(69 + 12 * log2(f / 440.0) - note->pitch), 12.0);
        if (d <= 1.0 || d >= 11.0) {
            e->pitchHits++;
        }
    }
}

JNIEXPORT jlong JNICALL Java_com_mirero_audio_mixing_Evaluation_initEvalLib(JNIEnv *env, jobject thiz,
        jstring musicPath, jstring configPath)
{
    Eval *e = calloc(1, sizeof(Eval));
    e->rate = 44100;
    e->channels = 1;
    const char *path = (*env)->GetStringUTFChars(env, musicPath, NULL);
    read_bco(path, e);
    (*env)->ReleaseStringUTFChars(env, musicPath, path);
    e->blockSize = e->rate / 20;
    e->block = malloc(e->blockSize * sizeof(float));
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL Java_com_mirero_audio_mixing_Evaluation_evaluate(JNIEnv *env, jobject thiz,
        jlong handle, jshortArray pcm, jint length)
{
    Eval *e = (Eval *) (intptr_t) handle;
    jshort *s = (*env)->GetShortArrayElements(env, pcm, NULL);
    for (int i = 0; i + e->channels <= length; i += e->channels) {
        float v = 0;
        for (int c = 0; c < e->channels; c++) {
            v += s[i + c];
        }
        e->block[e->fill++] = v / e->channels;
        e->frames++;
        if (e->fill == e->blockSize) {
            score_block(e);
            e->fill = 0;
        }
    }
    (*env)->ReleaseShortArrayElements(env, pcm, s, JNI_ABORT);
}

/* 0..100: 70 for singing the notes' pitches, 30 for singing during notes and not in rests. */
JNIEXPORT jstring JNICALL Java_com_mirero_audio_mixing_Evaluation_getEvalResult(JNIEnv *env, jobject thiz,
        jlong handle)
{
    Eval *e = (Eval *) (intptr_t) handle;
    char text[16];
    double pitch = e->noteBlocks > 0 ? (double) e->pitchHits / e->noteBlocks : 0;
    int blocks = e->noteBlocks + e->restBlocks;
    double energy = blocks > 0 ? (double) (e->voicedInNotes + e->silentInRests) / blocks : 0;
    snprintf(text, sizeof(text), "%d", (int) lround(100 * (0.7 * pitch + 0.3 * energy)));
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint JNICALL Java_com_mirero_audio_mixing_Evaluation_getFrequence(JNIEnv *env, jobject thiz,
        jstring musicPath)
{
    Eval e = { .rate = 44100 };
    const char *path = (*env)->GetStringUTFChars(env, musicPath, NULL);
    read_bco(path, &e);
    (*env)->ReleaseStringUTFChars(env, musicPath, path);
    free(e.notes);
    return e.rate;
}

JNIEXPORT void JNICALL Java_com_mirero_audio_mixing_Evaluation_freeEvalLib(JNIEnv *env, jobject thiz,
        jlong handle)
{
    Eval *e = (Eval *) (intptr_t) handle;
    /* new Evaluation() (used only for getMusicFrequence) frees the handle it never made. */
    if (e == NULL) {
        return;
    }
    free(e->notes);
    free(e->block);
    free(e);
}
