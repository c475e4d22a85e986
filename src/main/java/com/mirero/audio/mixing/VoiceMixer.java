/*
 * Mixes a voice buffer with a music buffer sample by sample, writing the result back into
 * voiceData; musicData must be at least as long as voiceData.
 */
package com.mirero.audio.mixing;

public class VoiceMixer {
    public static short[] mix(short[] voiceData, short[] musicData) {
    	for (int i = 0; i < voiceData.length; i++) {
            // mix halves the voice and, when both signs match, removes their scaled product to
            // soften peaks: voice 20000 and music 10000 give 10000 + 10000 - 3051 = 16949.
            short v = (short) (voiceData[i] >> 1);
            short m = musicData[i];
            int ret = v + m;
            if (v < 0 && m < 0) {
            	ret += (v * m) >> 15;
	        } else if (v > 0 && m > 0) {
	        	ret -= (v * m) >> 15;
	        }

	        voiceData[i] = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, ret));
    	}

        return voiceData;
    }

    public static short[] mixsimple(short[] voiceData, short[] musicData) {
    	for (int i = 0; i < voiceData.length; i++) {
            // mixsimple adds plainly and clips to the 16-bit range.
            int ret = voiceData[i] + musicData[i];
	        if (ret > 32767) {
	        	ret = 32767;
	        }
	        if (ret < -32768) {
	        	ret = -32768;
	        }

	        voiceData[i] = (short)ret;
    	}

        return voiceData;
    }
}
