/*
 * Plays the accompaniment. The constructor builds a decoder for the music file and a streaming
 * AudioTrack from the client's rate, channel, sample-size and buffer settings. run writes decoded
 * frames to the track until abort, stop, error or end of file. The first written frame starts
 * playback and raises the client's playing flag under mPlayingLock, which the input thread waits
 * on before it opens the microphone.
 */
package com.mirero.audio.mixing;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import com.mirero.audio.mixing.MixingClient.MixingResult;

public class DecodeThread extends Thread {
	private final MixingClient mClient;
	private final String mMusicFile;
	private MusicDecoder mMusicDecoder;
	private final AudioTrack mAudioTrack;
	private volatile boolean mStopFlag = false;
	
	public DecodeThread(MixingClient client, String music) {
		mClient = client;
		mMusicFile = music;
		
		mMusicDecoder = MusicDecoderFactory.getDecoder(mMusicFile);
		// An unsupported music file fails construction instead of failing later in run.
		if(null == mMusicDecoder) {
			throw new IllegalArgumentException();
		}
		mMusicDecoder.initDecoder(mClient.mSampleRateInHz, mClient.mChannel == 2 ? 
				AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_IN_MONO , mClient.mSampleBits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
		
		AudioTrack audio = null;
		try {
			audio = new AudioTrack(AudioManager.STREAM_MUSIC, mClient.mSampleRateInHz, mClient.mChannel == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO, mClient.mSampleBits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT, mClient.mBufferSize, AudioTrack.MODE_STREAM);
		}catch(IllegalArgumentException e) {
		}finally {
			// Assigning in finally gives the final field a value on every path; a rejected track
			// configuration leaves it null, and run reports that as AUDIOTRACK_ILLEGAL_ARGUMENT.
			mAudioTrack = audio;
		}

		if(null != mAudioTrack) {
			mAudioTrack.setPlaybackRate(mClient.mSampleRateInHz);
		}
	}
	
	public synchronized void stopDecoding() {
		mStopFlag = true;
	}
	
	public final AudioTrack getAudioTrack() {
		return mAudioTrack;
	}
	
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
		try {
			if(null == mAudioTrack) {
				mClient.onMixingFail(MixingResult.AUDIOTRACK_ILLEGAL_ARGUMENT);
				return;
			}
				
			while(!mClient.isAbort() && !mStopFlag && !mClient.isErrorOccured()) {
				short []pcm_data = mMusicDecoder.decodeNextFrame(mClient.mBufferSize);
				if(null != pcm_data) {
					mAudioTrack.write(pcm_data, 0, pcm_data.length);
					// Data is written before play, so the track has samples buffered when it
					// starts.
					if(!mClient.mPlaying.get()) {
						mAudioTrack.play();
						
						// The flag is set before notify, inside the lock, so a thread woken from
						// waiting on mPlayingLock finds mPlaying true when it rechecks.
						synchronized (mClient.mPlayingLock) {
							mClient.mPlaying.set(true);
							mClient.mPlayingLock.notify();
						}
						
						mClient.onMixingStart();
					}
				}else if(null == pcm_data && mMusicDecoder.isEOF()){
					mClient.onMusicPlaybackFinish();
					break;
				}
			}
		}catch(Throwable e) {
			mClient.onErrorOccured(e.toString());
		}finally {
			if(null != mAudioTrack) {
				mAudioTrack.stop();
				mAudioTrack.release();
			}
			mClient.setStoped(true);
			mMusicDecoder.uninitDecoder();
		}
	}
}
