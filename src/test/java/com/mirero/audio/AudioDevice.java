package com.mirero.audio;

import com.mirero.audio.mpg123.MPG123;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * The device side of the audio tests: a microphone that sings given notes in real time, and a
 * media player that knows the real length of the MP3 files it is given.
 */
public final class AudioDevice {

    private AudioDevice() {
    }

    /**
     * Installs a microphone of rate Hz and channels that sings notes {start ms, end ms, MIDI note}
     * from its first read on, and is silent between them.
     */
    public static void singing(final int rate, final int channels, final int[][] notes) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long mFrame;
            private double mPhase;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + channels <= size; i += channels) {
                    long ms = mFrame++ * 1000 / rate;
                    double v = 0;
                    for (int[] note : notes) {
                        if (ms >= note[0] && ms < note[1]) {
                            mPhase += 2 * Math.PI * 440 * Math.pow(2, (note[2] - 69) / 12.0) / rate;
                            v = 8000 * Math.sin(mPhase);
                        }
                    }
                    for (int c = 0; c < channels; c++) {
                        data[offset + i + c] = (short) v;
                    }
                }
                try {
                    Thread.sleep(size / channels * 1000L / rate);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                (int) millis(path(source)), 0));
    }

    private static String path(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The play length of an MP3 file in ms, by decoding it. */
    public static long millis(String mp3) {
        MPG123 decoder = new MPG123();
        int rate = decoder.open(mp3, 22050, MPG123.MPG123_CHANNELS_STEORO, MPG123.MPG123_ENC_SIGNED_16);
        long bytes = 0;
        byte[] buffer = new byte[8192];
        int n;
        while ((n = decoder.decode(buffer)) > 0) {
            bytes += n;
        }
        decoder.close();
        return rate <= 0 ? 0 : bytes / 4 * 1000 / rate;
    }
}
