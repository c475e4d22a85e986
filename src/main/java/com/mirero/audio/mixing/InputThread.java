package com.mirero.audio.mixing;

import android.os.Process;

public abstract class InputThread extends Thread {
	protected final MixingClient mClient;
	protected final String mFilePath;
	protected volatile boolean mStopFlag = false;
	
	public InputThread(MixingClient client, String fileupload) {
		mClient = client;
		mFilePath = fileupload;
	}
	
	public synchronized void stopInputing() {
		mStopFlag = true;
	}
	
	protected abstract boolean openInput();
	
	protected abstract void closeInput();
	
	protected abstract int getInput(short []buffer);
	
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
		try {
			final short []buffer = new short[mClient.mBufferSize];
			final long timeout = (long)(mClient.mVoiceLengthSeconds * 1000.f);
			// Waits until DecodeThread signals that playback started. The timed wait re-checks
			// abort and the stop flag, and also covers spurious wakeups.
			while(!mClient.mPlaying.get() && !mClient.isAbort() && !mStopFlag) {
				synchronized (mClient.mPlayingLock) {
					mClient.mPlayingLock.wait(timeout);
				}
			}
			// Recording only starts if playback began and the input opened.
			if(mClient.mPlaying.get() && openInput()){
				while(!mClient.isAbort() && !mStopFlag && !mClient.isErrorOccured()) {
					final int bytesread = getInput(buffer);
					if(bytesread > 0) {
						// The buffer is reused on each read, so the frame is copied before
						// queuing. Every queued frame has the full buffer length, whatever count
						// was read; samples past that count are left as silence.
						short []mVoice = new short[buffer.length];
						System.arraycopy(buffer, 0, mVoice, 0, bytesread);
						mClient.putVoice(mVoice);
					}
				}
			}
		}catch(Throwable e) {
			mClient.onErrorOccured(e.toString());
		}finally {
			// closeInput() and setStoped() always run. Exceptions here are ignored.
			try {
				closeInput();
				mClient.setStoped(true);
			}catch(Exception e) {
			}
		}
	}
}
