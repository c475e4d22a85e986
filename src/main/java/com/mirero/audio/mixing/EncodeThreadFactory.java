/*
 * Picks the encoder thread from the output path's suffix, matched case-sensitively: .wav gives
 * WavEncodeThread, .mp3 gives Mp3EncodeThread, and any other suffix returns null.
 */
package com.mirero.audio.mixing;

public class EncodeThreadFactory {
	private static final String WAV_SUFFIX = ".wav";
	private static final String MP3_SUFFIX = ".mp3";
	public static EncodeThread getThread(MixingClient client, String ouputMp3, String inputMp3, String midi, int sampleRate) {
		EncodeThread thiz = null;
		if(ouputMp3.endsWith(WAV_SUFFIX)) {
			thiz = new WavEncodeThread(client, ouputMp3, inputMp3, midi, sampleRate);
		}else if(ouputMp3.endsWith(MP3_SUFFIX)) {
			thiz = new Mp3EncodeThread(client, ouputMp3, inputMp3, midi, sampleRate);
		}
		return thiz;
	}
}
