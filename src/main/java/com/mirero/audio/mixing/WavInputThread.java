/*
 * Feeds a WAV file's samples as the voice input of a session in place of the microphone. openInput
 * opens the file and skips its header, getInput reads a buffer of bytes at a time and converts it
 * to shorts, and closeInput closes the stream.
 */
package com.mirero.audio.mixing;

import android.text.TextUtils;

import java.io.FileInputStream;

public class WavInputThread extends InputThread {
    private FileInputStream mFileInputStream = null;
    private byte [] mBuffer;

    public WavInputThread(final MixingClient client, final String filePath) {
        super(client, filePath);
    }

    @Override
    protected boolean openInput() {
        boolean failed = false;
        if(!TextUtils.isEmpty(mFilePath)) {
            try {
                // The byte buffer holds mBufferSize * 2 bytes, 17640 with the defaults, so each
                // read yields up to 8820 shorts and the caller's buffer must hold that many.
                mFileInputStream = new FileInputStream(mFilePath);
                // 创建一个数组，用于存储从文件中读取的数据
                mBuffer = new byte[mClient.mBufferSize * 2];

                mFileInputStream.read(mBuffer, 0, 44);// 文件前面44字节的WAV格式数据
                return !failed;
            } catch (Exception e) {
            }
        }

        // Any failure to open or read the header reports WAV_INPUTSTREAM_ERROR and returns false.
        mClient.onMixingFail(MixingClient.MixingResult.WAV_INPUTSTREAM_ERROR);
        return failed;
    }

    @Override
    protected int getInput(final short[] shortbuffer) {
        int read = 0;
        try {
            // Returns the shorts read, as InputThread copies that many; end of file (-1) becomes 0.
            read = mFileInputStream.read(mBuffer);
            if(read > 0) {
                final short[] data = MixingClient.byteArray2ShortArraySmall(mBuffer, read);
                System.arraycopy(data, 0, shortbuffer, 0, data.length);
                read = data.length;
            } else {
                read = 0;
            }
        } catch (Exception e) {
            // A read error reports WAV_INPUTSTREAM_ERROR and returns 0, like end of file.
            read = 0;
            mClient.onMixingFail(MixingClient.MixingResult.WAV_INPUTSTREAM_ERROR);
        }

        return read;
    }

    @Override
    protected void closeInput() {
        // Exceptions are ignored, including when openInput never created the stream.
        try {
            mFileInputStream.close();
        } catch (Exception e) {
        } 
    }
}
