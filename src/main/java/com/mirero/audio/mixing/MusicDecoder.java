/*
 * Abstract base for background-track decoders: initDecoder prepares the source, decodeNextFrame
 * returns frames of shorts, and subclasses set mEOF, read through isEOF, when input ends.
 */
package com.mirero.audio.mixing;

public abstract class MusicDecoder {
    protected boolean mEOF = false;

    public MusicDecoder(String path) {

    }

    public abstract int initDecoder(final int sampleRateInHz, final int channels, final int format);
    public abstract short[] decodeNextFrame(final int frameSize);
    public abstract void uninitDecoder();

    public boolean isEOF() {
        return mEOF;
    }
}
