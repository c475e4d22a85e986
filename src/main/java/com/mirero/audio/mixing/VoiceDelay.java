/*
 * Adds an echo to voice frames: each input sample is stored, scaled by a gain, in a ring buffer
 * per delay tap and added back one tap length later. Buffers and the position counter persist
 * across processFrame calls, so one instance must receive frames in stream order.
 */
package com.mirero.audio.mixing;

public class VoiceDelay {
	/**
	 * 延迟强度
	 */
	private int mDelayLevel = 1;
	/**
	 * 采样率
	 */
	private int mSampleRate = 8000;

	/**
     * 每个采样占用的short个数
     */
    private int mSampleSizeInShort = 2;
    
    /**
     * 当前处理帧的游标
     */
	private int mCurrentPos = 0;
	
    /**
     * 不同强度，会有不同的延迟个数：遍历所有延迟
     */
    private static final float[] DELAY_TIMES = {0.37f, 0.74f};

    /**
     * 不同延迟点的增益
     */
    private static final float[] DELAY_GAINS = {0.2f, 0.05f};
    
    /**
     * 尾巴缓存个数，其长度根据延迟点有所不同
     */
    private int[] mTailSizes;

    /**
     * 缓存，用来存储延迟的数据片断
     */
    private short[][] mTailQueues;
    
    /**
     * 缓存队列头
     */
    private int[] mTailQueueHeads;
    
    /**
     * 缓存队列尾
     */
    private int[] mTailQueueTails;

    /**
     * 人声延迟效果，根据采样率、采样大小和延迟强度初始化缓存
     * @param sampleRate
     * @param sampleSizeInShort
     * @param delayLevel
     */
    public VoiceDelay(final int sampleRate, final int sampleSizeInShort, final int delayLevel) {
        mSampleRate = sampleRate;
        mSampleSizeInShort = sampleSizeInShort;


        // The level is clamped to 0..2, the number of taps, and 0 disables the effect.
        if(delayLevel < 0) {
        	mDelayLevel = 0;
        } else if(delayLevel > DELAY_TIMES.length) {
        	mDelayLevel = DELAY_TIMES.length;
        } else {
        	mDelayLevel = delayLevel;
        }

        mTailSizes = new int[mDelayLevel];
        mTailQueues = new short[mDelayLevel][];
        mTailQueueHeads = new int[mDelayLevel];
        mTailQueueTails = new int[mDelayLevel];
        for(int i = 0; i < mDelayLevel; i++) {
        	// Tap length in shorts; at 44100 Hz with 2 shorts per sample, 0.37 s gives 32634 and
        	// 0.74 s gives 65268.
        	mTailSizes[i] = (int)(mSampleRate * mSampleSizeInShort * DELAY_TIMES[i]);
        	mTailQueueHeads[i] = 0;
        	mTailQueueTails[i] = 0;
        	mTailQueues[i] = new short[mTailSizes[i]];
        }
    }

    /**
     * 对一帧人声数据叠加延迟效果
     * @param frameBuffer
     */
    public short[] processFrame(short[] frameBuffer) {
    	if(mDelayLevel == 0) {
    		return frameBuffer;
    	}


        int bufferLenght = frameBuffer.length;
        short data;
        for (int i = 0; i < bufferLenght; i++) {
        	// data keeps the dry sample, so echoes are built from the input only and do not feed
        	// back; the second tap adds to a sample already holding the first tap's echo.
        	data = frameBuffer[i];
        	for(int j = 0; j < mDelayLevel; j++) {

        		// 读入缓存中的数据并叠加
                if (mCurrentPos >= mTailSizes[j]) {
                    // The sum is clamped to the 16-bit range before the cast to short.
                    int sum = frameBuffer[i] + mTailQueues[j][mTailQueueHeads[j]];
                    frameBuffer[i] = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
                    // The read comes before the write to the same slot, so at position N a tap
                    // returns the sample written at N minus its length.
                    mTailQueueHeads[j] = (mTailQueueHeads[j] + 1) % mTailSizes[j];
                }

                // 写入缓冲区
                mTailQueues[j][mTailQueueTails[j]] = (short)(data * DELAY_GAINS[j]);
                mTailQueueTails[j] = (mTailQueueTails[j] + 1) % mTailSizes[j];
        	}

            // Counts every sample since construction and only gates when each tap starts echoing.
            mCurrentPos++;
        }

        return frameBuffer;
    }
}
