package com.mirero.app.ktv.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 带进度回调的读取接口.
 */
public class ProgressInputStream extends FilterInputStream {

	/**
	 * 已经处理的字节数目
	 */
    private int mProcessedNum;
    
    /**
     * 接口回调
     */
    private ProgressInputStreamListener mListener;

    /**
     * 构造函数.
     * @param ins InputStream
     * @param listener ProgressInputStreamListener
     */
    public ProgressInputStream(InputStream ins, ProgressInputStreamListener listener) {
        super(ins);
        // The count is an int, so it wraps negative beyond Integer.MAX_VALUE bytes.
        mProcessedNum = 0;
        mListener = listener;
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#read()
     */
    @Override
    public int read() throws IOException {
        // skip() is not overridden, so skipped bytes never reach the count.
        int num = super.read();
        // a zero byte is valid data; only -1 marks the end of the stream
        if (num >= 0) {
            mProcessedNum++;
            if (null != mListener) {
                mListener.onProgressed(mProcessedNum);
            }
        }
        return num;
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int num = super.read(buffer, offset, count);

        // End of stream (-1) and empty reads are not counted. The listener receives the running
        // total, not the size of this chunk.
        if (num > 0) {
            mProcessedNum += num;
            if (null != mListener) {
                mListener.onProgressed(mProcessedNum);
            }
        }
        return num;
    }

    /* (non-Javadoc)
     * @see java.io.FilterInputStream#close()
     */
    @Override
    public void close() throws IOException {
        super.close();
    }

    /**
     * 接口回调.
     */
    public interface ProgressInputStreamListener {
        /**
         * 已经有数据回调了.
         * @param progress int
         */
        public void onProgressed(int progress);
    }

}
