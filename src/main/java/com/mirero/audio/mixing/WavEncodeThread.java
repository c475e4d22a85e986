/*
 * Writes PCM buffers to a WAV file through WaveWriter as an EncodeThread: initEncoder creates the
 * file, encode writes each buffer, and destroyEncoder closes it. flush has nothing to add, as
 * samples go to the writer directly.
 */
package com.mirero.audio.mixing;

import com.mirero.audio.wave.WaveWriter;

import java.io.File;

public class WavEncodeThread extends EncodeThread {
    private WaveWriter mWaveWriter = null;
    private final int mSampleRate;

    public WavEncodeThread(final MixingClient client, final String ouputWav, final String inputWav, final String midi, final int sampleRate) {
        super(client, ouputWav, inputWav, midi);

        mSampleRate = sampleRate;
    }

    @Override
    protected void initEncoder() {
        int nChannels = mClient.mChannel;
        // Sample bits, not a rate, go in WaveWriter's last argument; the rate is the value given
        // to the constructor.
        int sRate = mClient.mSampleBits;

        try {
            // If creation fails, the failure is raised to the caller.
            mWaveWriter = new WaveWriter(new File(mOuputMp3Path), mSampleRate, nChannels, sRate);
            mWaveWriter.createWaveFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void destroyEncoder() {
        try {
            if(mWaveWriter != null) {
                mWaveWriter.closeWaveFile();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void encode(final short[] input, final byte[] output) {
        try {
            if(mWaveWriter != null) {
                // The same buffer is passed for both channel arguments; writer exceptions are
                // rethrown unchecked, and a null writer writes nothing.
                mWaveWriter.write(input, input, 0, input.length);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void flush(final byte[] output) {

    }
}
