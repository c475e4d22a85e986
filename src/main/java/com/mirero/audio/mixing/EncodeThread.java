/*
 * Base for threads that mix the singer's voice with the accompaniment into an output file. Each
 * microphone frame polled from the client is scored, delayed, mixed with the next decoded music
 * frame by Mixlite or VoiceMixer (chosen by mAlgorithm), then passed to the subclass's encode.
 * Subclasses run initEncoder before the loop, flush once after a normal end and destroyEncoder in
 * cleanup. Afterwards the client gets either the finish callback with the evaluation result or,
 * after an abort or error, the output file is deleted.
 */
package com.mirero.audio.mixing;

import android.media.AudioFormat;

import com.mirero.audio.mixing.MixingClient.MixingResult;

import java.io.File;

public abstract class EncodeThread extends Thread {
	protected volatile boolean mStopFlag = false;
	protected final VoiceDelay mVoiceDelay;
	protected final Evaluation mEvaluation;
	protected final String mOuputMp3Path;
	protected final String mInputMp3Path;
	protected final MixingClient mClient;
	private MusicDecoder mMusicDecoder;
	
	public EncodeThread(MixingClient client, String ouputMp3, String inputMp3, String midi) {
		mOuputMp3Path = ouputMp3;
		mInputMp3Path = inputMp3;
		mClient = client;
		mVoiceDelay = new VoiceDelay(mClient.mSampleRateInHz, 1, 2); //麦克风输入肯定时单声道 
		mEvaluation = new Evaluation(midi, mClient.mCalibrationParams); 
		
		// Creating the decoder here makes an unsupported input path throw from the constructor.
		mMusicDecoder = MusicDecoderFactory.getDecoder(mInputMp3Path);
		if(null == mMusicDecoder) {
			throw new IllegalArgumentException();
		}
		mMusicDecoder.initDecoder(mClient.mSampleRateInHz, mClient.mChannel == 2 ? 
				AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_IN_MONO , mClient.mSampleBits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
	}
	
	public synchronized void stopEncoding() {
		mStopFlag = true;
	}
	
	protected abstract void initEncoder();
	
	protected abstract void destroyEncoder();
	
	protected abstract void encode(final short []pcm_data, byte []data);
	
	protected abstract void flush(byte []data);
	
	@Override
	public void run() {
		try {
			if(mClient.mAlgorithm == 1) {
				Mixlite.InitMixLib();
				Mixlite.InitMixParams(30);
			}
			
			initEncoder();
			
			int index = 0;
			short mVoice[];
			// Two bytes per frame sample; a 2048-sample buffer gives 4096 bytes.
			final int minBufferSize = mClient.mBufferSize * 2;
			// Poll timeout in milliseconds; a 0.1 s voice length waits 100 ms per poll.
			final long timeout = (long)(mClient.mVoiceLengthSeconds * 1000.f);
			byte []encodebuffer = new byte[minBufferSize];
			while(!mClient.isAbort() && !mClient.isErrorOccured() && !mStopFlag) {
				boolean polled = true;
				mVoice = null;
				// Polls until a voice frame arrives or the client stops; index counts every
				// attempt, including ones that timed out.
				do{
					if(null == mVoice)
						mVoice = mClient.pollVoice(timeout, index++);
					
					polled = (null != mVoice);
					if(!polled && mClient.isAbort() || mClient.isStoped() || mClient.isErrorOccured()){
						break;
					}
				}while(!polled);
				
				if(polled) {
					//算分
					mEvaluation.evaluate(mVoice, mVoice.length);
					//延时
					mVoiceDelay.processFrame(mVoice);
					//混流
					short[] mix_buffer;
					
					short []pcm_data = mMusicDecoder.decodeNextFrame(mClient.mBufferSize); //step1 解码
					// Any null music frame is treated as the end of the accompaniment and leads to
					// flush.
					if(null != pcm_data) {
					    if(mClient.mAlgorithm == 1){
					        mix_buffer = new short[mClient.mBufferSize];
					        Mixlite.MixMono(mVoice, pcm_data, mVoice.length, pcm_data.length, mClient.mSampleRateInHz, mix_buffer);
					    }
					    else{
					        mix_buffer = VoiceMixer.mix(mVoice, pcm_data);
					    }
					    //编码
					    encode(mix_buffer, encodebuffer);
					}else { //step2. 播放结束后fflush文件
						break;
					}
				}else {
					break;
				}
			}
			
			//step3. 保存文件
			if(!mClient.isAbort() && !mClient.isErrorOccured()) {
				flush(encodebuffer);
			}
		}catch(Throwable e) {
			mClient.onErrorOccured(e.toString());
		}finally {
			try {
				mMusicDecoder.uninitDecoder();
				// Read before uninit, because afterwards getEvalResult returns an empty string.
				String calibration = mEvaluation.getEvalResult();
				mEvaluation.uninit();
				destroyEncoder();
				if(mClient.mAlgorithm == 1){
				    Mixlite.FreeMixLib();
				}

				if(!mClient.isAbort()) {
					if(mClient.isErrorOccured()) { //发生错误 删除文件
						deleteOutputFile();
					}else {
						mClient.onMixingFinish(calibration);
					}
				}else {
					deleteOutputFile();
					mClient.onMixingFail(MixingResult.USER_ABORT);
				}
			}catch(Exception e) {
				mClient.onErrorOccured(e.toString());
			}
		}
	}

	private void deleteOutputFile() {
		File dstFile = new File(mOuputMp3Path);
		if(dstFile.exists()) {
			dstFile.delete();
		}
	}
}
