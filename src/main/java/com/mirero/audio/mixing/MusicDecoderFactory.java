/*
 * Chooses a decoder by file suffix: paths ending in .wav get a WavDecoder and .mp3 an Mp3Decoder.
 * The match is case-sensitive, so ".MP3", another suffix or a null path returns null.
 */
package com.mirero.audio.mixing;

public class MusicDecoderFactory {
    protected static final String MP3_SUFFIX = ".mp3";
    protected static final String WAV_SUFFIX = ".wav";

    public static MusicDecoder getDecoder(final String path) {
        MusicDecoder decoder = null;
        if(path != null && path.endsWith(WAV_SUFFIX)) {
            decoder = new WavDecoder(path);
        } else if(path != null && path.endsWith(MP3_SUFFIX)) {
            decoder = new Mp3Decoder(path);
        }

        return decoder;
    }
}
