/*
 * Encodes PCM buffers to an MP3 file with the Lame encoder as an EncodeThread. initEncoder sets up
 * Lame and opens the output, encode writes the bytes each buffer produces, flush writes what Lame
 * still holds, and destroyEncoder closes the file and the encoder. Exceptions in the first three
 * are rethrown unchecked.
 */
package com.mirero.audio.mixing;

import com.mirero.audio.lame.Lame;

import java.io.FileOutputStream;

public class Mp3EncodeThread extends EncodeThread {
    private FileOutputStream mFileOutStream = null;
    private final int mSampleRate;

    public Mp3EncodeThread(final MixingClient client, final String ouputMp3, final String inputMp3, final String midi, final int sampleRate) {
        super(client, ouputMp3, inputMp3, midi);

        mSampleRate = sampleRate;
    }

    @Override
    protected void initEncoder() {
        // Lame gets the rate given to the constructor and the client's channel count and bit rate.
        Lame.initializeEncoder(mSampleRate, mClient.mChannel, 0, mClient.mBitRate, 5);
        try {
            // If the file cannot be opened, the failure is raised to the caller.
            mFileOutStream = new FileOutputStream(mOuputMp3Path);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void destroyEncoder() {
        // Failures while closing are ignored.
        try {
            if(mFileOutStream != null) {
                mFileOutStream.close();
            }
            Lame.closeEncoder();
        } catch (Exception e) {
        }
    }

    @Override
    protected void encode(final short[] input, final byte[] output) {
        int len;
        try {
            // The same buffer is passed for both channel arguments, and only the returned byte
            // count of output is written.
            len = Lame.encode(input, input, input.length, output, output.length);
            if(len > 0 && mFileOutStream != null) {
                mFileOutStream.write(output, 0, len);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void flush(final byte[] output) {
        int len;
        try {
            // Writes the encoder's remaining bytes and flushes the stream, so it belongs after the
            // last encode and before destroyEncoder closes the stream.
            len = Lame.flushEncoder(output, output.length);
            if(len > 0 && mFileOutStream != null) {
                mFileOutStream.write(output, 0, len);
            }
            if(mFileOutStream != null) {
                mFileOutStream.flush();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
