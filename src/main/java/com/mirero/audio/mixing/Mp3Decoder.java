/*
 * Decodes an MP3 file into PCM short frames through the MPG123 wrapper as a MusicDecoder.
 * initDecoder opens and rewinds the file, decodeNextFrame is called until it returns null and sets
 * mEOF, and uninitDecoder closes it.
 */
package com.mirero.audio.mixing;

import android.media.AudioFormat;

import com.mirero.audio.mpg123.MPG123;

public class Mp3Decoder extends MusicDecoder {
    private final MPG123 mMPG123;
    private final String mMp3File;

    public Mp3Decoder(String mp3File) {
        super(mp3File);

        mMp3File = mp3File;
        mMPG123 = new MPG123();
    }

    @Override
    public int initDecoder(final int sampleRateInHz, final int channels, final int format) {
        // Any channel value other than CHANNEL_IN_STEREO is decoded as mono.
        final int output_channels = channels == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        // mpg123 编码：208 为有符号16位，130 为有符号8位
        final int encoding = format == AudioFormat.ENCODING_PCM_16BIT ? 208 : 130;
        final int sampleRae = mMPG123.open(mMp3File, sampleRateInHz, output_channels, encoding);
        mMPG123.seek(0);
        return sampleRae;
    }

    @Override
    public short[] decodeNextFrame(final int frameSize) {
        short[] decodedShorts = null;
        // 16位pcm数据，一个short是两个字节
        byte[] outputByteBuffer = new byte[frameSize * 2];

        // A positive result yields frameSize shorts from the frameSize * 2 byte buffer; zero or
        // less sets mEOF and returns null.
        int retsize = mMPG123.decode(outputByteBuffer);
        if(retsize > 0) {
            decodedShorts = MixingClient.byteArray2ShortArraySmall(outputByteBuffer, outputByteBuffer.length);
        } else {
            decodedShorts = null;
            mEOF = true;
        }
        return decodedShorts;
    }

    @Override
    public void uninitDecoder() {
        mMPG123.close();
    }
}
