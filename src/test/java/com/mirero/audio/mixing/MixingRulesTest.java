package com.mirero.audio.mixing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirero.audio.AudioDevice;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MixingRulesTest {

    private static final String BACKING_TRACK = "stubs/server/files/accompany.mp3";
    private static final String SCORE = "stubs/server/files/score.bco";

    @Test
    public void mixerHalvesTheVoiceAndBendsSameSignSumsTowardZero() {
        short[] voice = { 32000, -32000, 10000, 0, -20000 };
        short[] music = { 20000, -20000, -3000, 1234, 5000 };
        short[] mixed = VoiceMixer.mix(voice, music);
        // 16000 + 20000 - 16000 * 20000 / 32768, and the same below zero; mixed signs just add.
        assertArrayEquals(new short[] { 26235, -26235, 2000, 1234, -5000 }, mixed);
        assertTrue(mixed == voice);
    }

    @Test
    public void delayEchoesTheVoiceAfter037And074Seconds() {
        // 100 Hz mono: the echoes come 37 and 74 samples late, at a fifth and a twentieth, and
        // only the voice is echoed.
        VoiceDelay delay = new VoiceDelay(100, 1, 2);
        short[] first = new short[60];
        first[0] = 10000;
        short[] second = new short[90];
        delay.processFrame(first);
        delay.processFrame(second);
        short[] out = new short[150];
        System.arraycopy(first, 0, out, 0, 60);
        System.arraycopy(second, 0, out, 60, 90);
        short[] expected = new short[150];
        expected[0] = 10000;
        expected[37] = 2000;
        expected[74] = 500;
        assertArrayEquals(expected, out);
    }

    @Test
    public void delayLevelZeroLeavesTheVoiceAlone() {
        short[] frame = { 1, 2, 3 };
        assertArrayEquals(new short[] { 1, 2, 3 }, new VoiceDelay(100, 1, 0).processFrame(frame));
    }

    @Test
    public void recordingWritesAnMp3OfTheRecordedLength() throws Exception {
        MixingClient client = new MixingClient.Builder(RuntimeEnvironment.getApplication(), null, "0")
                .setSampleRate(22050).build();
        int frames = 8;
        for (int i = 0; i < frames; i++) {
            short[] voice = new short[client.mBufferSize];
            for (int j = 0; j < voice.length; j++) {
                voice[j] = (short) (6000 * Math.sin(j * 0.06));
            }
            client.putVoice(voice);
        }
        client.setStoped(true);
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.mp3");
        EncodeThreadFactory.getThread(client, mp3.getPath(), BACKING_TRACK, SCORE, 22050 * 2).run();

        long recordedMillis = (long) frames * client.mBufferSize / 2 * 1000 / 22050;
        long decodedMillis = AudioDevice.millis(mp3.getPath());
        assertTrue(recordedMillis > 1000);
        // The encoder's delay and last-frame padding add well under a tenth of a second.
        assertEquals(recordedMillis, decodedMillis, 100);
    }
}
