package com.mirero.audio.mixing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirero.audio.AudioDevice;
import com.mirero.audio.ShadowPlayingAudioTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MixingRulesTest {

    /**
     * Paths relative to the working directory the tests run in.
     */
    private static final String BACKING_TRACK = "stubs/server/files/accompany.mp3";
    private static final String SCORE = "stubs/server/files/score.bco";

    @Test
    public void mixerHalvesTheVoiceAndBendsSameSignSumsTowardZero() {
        short[] voice = { 32000, -32000, 10000, 0, -20000 };
        short[] music = { 20000, -20000, -3000, 1234, 5000 };
        short[] mixed = VoiceMixer.mix(voice, music);
        // 16000 + 20000 - 16000 * 20000 / 32768, and the same below zero; mixed signs just add.
        assertArrayEquals(new short[] { 26235, -26235, 2000, 1234, -5000 }, mixed);
        // mix writes into the voice array and returns that same array, so the caller's voice
        // buffer holds the mix afterwards.
        assertTrue(mixed == voice);
    }

    @Test
    public void delayEchoesTheVoiceAfter037And074Seconds() {
        // 100 Hz mono: the echoes come 37 and 74 samples late, at a fifth and a twentieth, and
        // only the voice is echoed.
        VoiceDelay delay = new VoiceDelay(100, 1, 2);
        // At 100 Hz, 0.37 s and 0.74 s are 37 and 74 samples. The second echo falls past the
        // 60-sample first frame, at index 14 of the second frame, so the delay must carry history
        // across processFrame calls. The frames are changed in place, which is why out is copied
        // from them.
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
        // At level 0 no echo is added, so the frame comes back unchanged.
        assertArrayEquals(new short[] { 1, 2, 3 }, new VoiceDelay(100, 1, 0).processFrame(frame));
    }

    @Test
    public void recordingWritesAnMp3OfTheRecordedLength() throws Exception {
        MixingClient client = new MixingClient.Builder(RuntimeEnvironment.getApplication(), null, "0")
                .setSampleRate(22050).build();
        int frames = 8;
        for (int i = 0; i < frames; i++) {
            // Each buffer holds client.mBufferSize shorts of a sine wave, queued through putVoice
            // before any encoding starts.
            short[] voice = new short[client.mBufferSize];
            for (int j = 0; j < voice.length; j++) {
                voice[j] = (short) (6000 * Math.sin(j * 0.06));
            }
            client.putVoice(voice);
        }
        // Marked stopped before run() is called directly on this thread. The test relies on the
        // encode thread returning once the queued buffers are written, rather than waiting for
        // more voice.
        client.setStoped(true);
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.mp3");
        EncodeThreadFactory.getThread(client, mp3.getPath(), BACKING_TRACK, SCORE, 22050 * 2).run();

        // Length of the queued voice: 8 buffers of mBufferSize shorts, halved for two channels to
        // get sample frames, then scaled to ms at 22050 Hz.
        long recordedMillis = (long) frames * client.mBufferSize / 2 * 1000 / 22050;
        long decodedMillis = AudioDevice.millis(mp3.getPath());
        // Requiring over a second keeps the 100 ms tolerance small next to the length being
        // checked.
        assertTrue(recordedMillis > 1000);
        // The encoder's delay and last-frame padding add well under a tenth of a second.
        assertEquals(recordedMillis, decodedMillis, 100);
    }

    @Test
    @Config(shadows = ShadowPlayingAudioTrack.class)
    public void aRestartedRecordingRunsToTheEndOfTheMusic() throws Exception {
        // Stereo microphone at 22050 Hz that sings MIDI note 69, which the formula in AudioDevice
        // turns into 440 Hz, from 0 to 60000 ms.
        AudioDevice.singing(22050, 2, new int[][] {{0, 60000, 69}});
        final List<MixingClient.MixingResult> results = new ArrayList<MixingClient.MixingResult>();
        MixingClient client = new MixingClient.Builder(RuntimeEnvironment.getApplication(),
                new MixingClient.OnProgressListener() {
                    public void onMixingStart() {
                    }

                    public void onMixingFinish(MixingClient.MixingResult result, String score) {
                        results.add(result);
                    }

                    public void onMixingError(String msg) {
                    }

                    public void onMixingPlaybackFinish() {
                    }
                }, "0").setSampleRate(22050).build();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File second = new File(cache, "second.mp3");
        // The first recording runs for 500 ms before the second call replaces it. Both are
        // expected to report through onMixingFinish.
        client.startRecording(BACKING_TRACK, new File(cache, "first.mp3").getPath(), SCORE);
        Thread.sleep(500);
        client.startRecording(BACKING_TRACK, second.getPath(), SCORE);
        // Waits up to 200 × 50 ms = 10 s. Idling the main looper lets listener callbacks posted
        // there run.
        for (int i = 0; i < 200 && results.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        client.stop();
        assertEquals(2, results.size());
        // The restarted take must play within 300 ms of the backing track's full length, as both
        // are measured by decoding.
        assertEquals(AudioDevice.millis(BACKING_TRACK), AudioDevice.millis(second.getPath()), 300);
    }
}
