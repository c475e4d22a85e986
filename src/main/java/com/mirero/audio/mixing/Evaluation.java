/*
 * Wraps the native "eval" scoring library. The two-argument constructor gets a native handle,
 * evaluate feeds PCM frames to it, getEvalResult reads a result string and uninit frees the handle
 * once. After that, mUnInitialized turns the calls into no-ops, so the later call from finalize
 * does nothing.
 */
package com.mirero.audio.mixing;

import android.text.TextUtils;

import java.io.File;

public class Evaluation {
	private long mHandlePointer;
	private boolean mUnInitialized;
	
	private native long initEvalLib(String musicpath, String configpath);
	private native void evaluate(long handle, short[] pcm_data, int length);
	private native String getEvalResult(long handle);
	private native int getFrequence(String musicpath);
	private native void freeEvalLib(long handle);

	static {
		System.loadLibrary("eval");
	}
	
	public Evaluation() {
	}
	
	public Evaluation(String musicpath, String configpath) {
		mHandlePointer = initEvalLib(musicpath, configpath);
		mUnInitialized = false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		uninit();
		super.finalize();
	}
	
	public void evaluate(short []pcm_data, int length) {
		if(!mUnInitialized) {
			evaluate(mHandlePointer, pcm_data, length);
		}
	}
	
	public String getEvalResult() {
		return mUnInitialized ? "" : getEvalResult(mHandlePointer);
	}
	
	public int getMusicFrequence(String musicpath) {
		// Returns 44100 when the path is empty or the file is missing, without using the native
		// handle.
		return TextUtils.isEmpty(musicpath) || !new File(musicpath).exists() ? 44100 : getFrequence(musicpath);
	}
	
	public void uninit() {
		if(!mUnInitialized) {
			freeEvalLib(mHandlePointer);
			mUnInitialized = true;
		}
	}
}
