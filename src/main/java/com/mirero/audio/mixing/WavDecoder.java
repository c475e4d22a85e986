/*
 * Decodes a WAV file into 16-bit sample frames for mixing. initDecoder reads the header for the
 * sample rate and opens the file just past the header. decodeNextFrame then reads the raw bytes in
 * order and converts them, and uninitDecoder closes the file. The target rate, channel and format
 * arguments are unused, so samples come out in the file's own layout.
 */
package com.mirero.audio.mixing;

import com.mirero.audio.wave.WaveInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavDecoder extends MusicDecoder {

    private final String mWavFile;

    private RandomAccessFile mFile = null;

    public WavDecoder(String wavFile) {
        super(wavFile);
        mWavFile = wavFile;
    }

    @Override
    public int initDecoder(int targetSampleRate, int targetChannels,
            int targetAudioFormat) {
        // Stays 0 when the header cannot be read; the file is still opened for reading in that
        // case.
        int ret = 0;
        try {
            WaveInfo info = null;
            try {
                try (FileInputStream in = new FileInputStream(mWavFile)) {
                    info = WaveInfo.readHeader(in);
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
            if (info != null) {
                ret = info.getSampleRate();
            }
            mFile = new RandomAccessFile(mWavFile, "r");
            // WAV header is 44 bytes, skip it.
            mFile.seek(44);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public short[] decodeNextFrame(int shortArraySize) {
        // read shortArraySize * 2 bytes data
        byte[] b = new byte[shortArraySize * 2];
        try {
            // On end of file read returns -1, which sets mEOF and returns null. A shortArraySize
            // of 0 gives an empty buffer, so read returns 0 and also sets mEOF.
            if (mFile.read(b) > 0) {
                // convert to short array
                return MixingClient.byteArray2ShortArraySmall(b, b.length);
            } else {
                mEOF = true;
            }
        } catch (IOException e) {
            mEOF = true;
        }
        return null;
    }

    @Override
    public void uninitDecoder() {
        try {
            if (mFile != null) {
                mFile.close();
            }
        } catch (IOException e) {
            // nothing to do
        }
    }
}
