/*
 * Runs one mixing session at a time on worker threads and reports its progress on the main thread.
 * startRecording or startMixWav first stops and joins any earlier session, then clears the shared
 * flags and the voice queue. It then starts an input thread (microphone or WAV file), an encode
 * thread chosen by EncodeThreadFactory and a decode thread for the background track. Voice buffers
 * pass between workers through the mVoice queue via putVoice and pollVoice, and workers read the
 * stop, abort and error flags through the synchronized accessors. Workers report through the on*
 * methods, which post messages that the main-looper handler turns into OnProgressListener calls.
 */
package com.mirero.audio.mixing;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MixingClient {
    /**
     * Bundle key under which onMixingFinish stores the score for the handler to read back.
     */
    private static final String PARAM_SONG_SCORE = "song_score";
    /**
     * Score handed to the listener's onMixingFinish when a session ends through onMixingFail.
     */
    public static final String INVALID_SCORE = "";
    /**
     * Handler message codes; each maps to one listener callback in handleMessage, and MSG_MIX_FAIL
     * is also delivered through onMixingFinish.
     */
    private static final int MSG_MIX_STARTING = 1;
    private static final int MSG_MIX_FINISH = 2;
    private static final int MSG_MIX_ERROR = 3;
    private static final int MSG_MIX_FAIL = 4;
    private static final int MSG_MUSIC_PLAYBACK_FINISH = 5;
    public static final int DEFAULT_FREQUENCE = 44100;

    /**
     * SUCCESS is sent by onMixingFinish; failure values arrive as the argument of onMixingFail.
     */
    public enum MixingResult {
        SUCCESS, AUDIOTRACK_ILLEGAL_ARGUMENT, AUDIORECORD_ILLEGAL_ARGUMENT, WAV_INPUTSTREAM_ERROR, USER_ABORT
    };

    public static final int ALGORITHM_MIXLITE = 1;
    public static final int ALGORITHM_MIXER = 2;

    /**
     * Callbacks run on the main thread, posted through mHandler; with a null listener every
     * message is dropped.
     */
    public interface OnProgressListener {
        public void onMixingStart();
        public void onMixingFinish(MixingResult result, String score);
        public void onMixingError(String msg);
        public void onMixingPlaybackFinish();
    }

    private final Handler mHandler;
    private final OnProgressListener mListener;

    private DecodeThread mDecodeThread;
    private EncodeThread mEncodeThread;
    private InputThread mInputThread;

    /**
     * Unbounded queue, so put never waits for space; reset empties it between sessions.
     */
    private final BlockingQueue<short[]> mVoice;

    protected final Object mPlayingLock = new Object();
    protected final AtomicBoolean mPlaying = new AtomicBoolean(false);
    /**
     * Written by reset and the setters, read by workers through the synchronized getters.
     */
    private volatile boolean mStoped = false;
    private volatile boolean mAbort = false;
    
    private volatile boolean mErrorOccured = false;

    protected final int mAlgorithm;
    protected final int mSampleRateInHz;
    protected final int mChannel;
    protected final int mSampleBits;
    protected final float mVoiceLengthSeconds;
    protected final int mBitRate;
    protected final String mCalibrationParams;    
    /**
     * Fixed at construction as the largest of rate times voice length and the two platform minimum
     * buffer sizes.
     */
    protected final int mBufferSize;

    /**
     * Defaults are 44100 Hz, 2 channels, 16 bits, 0.2 s voice length, bit rate 64 and
     * ALGORITHM_MIXER; the calibration string can only be given to the constructor.
     */
    public static class Builder {
        Context mContext;
        OnProgressListener mListener;
        int mSampleRate;
        int mChannel;
        int mSampleBits;
        float mVoiceLengthSeconds;
        int mBitRate;
        int mAlgorithm;
        String mCalibrationParams;

        public Builder(Context context, OnProgressListener listener, String calibrationParams) {
            mContext = context;
            mListener = listener;

            mSampleRate = DEFAULT_FREQUENCE;
            mChannel = 2;
            mSampleBits = 16;
            mVoiceLengthSeconds = 0.2f;
            mBitRate = 64;
            mAlgorithm = ALGORITHM_MIXER;
            mCalibrationParams = calibrationParams;
        }

        public Builder setSampleRate(int sampleRate) {
            mSampleRate = sampleRate;
            return this;
        }

        public Builder setChannel(int channel) {
            mChannel = channel;
            return this;
        }

        public Builder setSampleBits(int sampleBits) {
            mSampleBits = sampleBits;
            return this;
        }

        public Builder setBitRate(int bitrate) {
            mBitRate = bitrate;
            return this;
        }

        public Builder setVoiceLengthSeconds(float seconds) {
            mVoiceLengthSeconds = seconds;
            return this;
        }

        public Builder setAlgorithm(int method) {
            mAlgorithm = method;
            return this;
        }

        public MixingClient build() {
            return new MixingClient(this);
        }
    }

    private MixingClient(Builder builder) {
        mVoice = new LinkedBlockingQueue<short[]>();
        mListener = builder.mListener;
        // Bound to the main looper, so listener callbacks run on the main thread whichever worker
        // posts them.
        mHandler = new Handler(builder.mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if(mListener != null) {
                    switch (message.what) {
                        case MSG_MIX_STARTING:
                            mListener.onMixingStart();
                            break;
                        case MSG_MIX_FINISH:
                            MixingResult result = (MixingResult) message.obj;
                            String score = message.getData().getString(PARAM_SONG_SCORE);
                            mListener.onMixingFinish(result, score);
                            break;
                        case MSG_MIX_ERROR:
                            String msg = (String) message.obj;
                            mListener.onMixingError(msg);
                            break;
                        case MSG_MUSIC_PLAYBACK_FINISH:
                            mListener.onMixingPlaybackFinish();
                            break;
                        case MSG_MIX_FAIL:
                            MixingResult result2 = (MixingResult) message.obj;
                            mListener.onMixingFinish(result2, INVALID_SCORE);
                            break;
                    }
                }

                super.handleMessage(message);
            }
        };

        mAlgorithm = builder.mAlgorithm;
        mSampleRateInHz = builder.mSampleRate;
        mChannel = builder.mChannel;
        mSampleBits = builder.mSampleBits;
        mVoiceLengthSeconds = builder.mVoiceLengthSeconds;
        mBitRate = builder.mBitRate;
        mCalibrationParams = builder.mCalibrationParams;

        // With the defaults 44100 * 0.2 gives 8820, which the larger of the record and track
        // minimum sizes replaces only if that minimum exceeds 8820.
        int bufferSize = (int)(mSampleRateInHz * mVoiceLengthSeconds);
        int recordBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        int trackBufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        if(recordBufferSize > trackBufferSize){
            trackBufferSize = recordBufferSize;
        }
        if(bufferSize < trackBufferSize) {
            bufferSize = trackBufferSize;
        }

        mBufferSize = bufferSize;
    }

    private void reset() {
        mVoice.clear();
        mStoped = false;
        mAbort = false;
        mErrorOccured = false;
    }

    public void startRecording(String bgPath, String outputPath, String midiFile) {
        // Every path is required; an empty one throws before the previous session is touched.
        if(TextUtils.isEmpty(bgPath) || TextUtils.isEmpty(outputPath) || TextUtils.isEmpty(midiFile)) {
            throw new IllegalArgumentException();
        }

        // Stops the previous session first and waits for its workers, whose last steps mark the
        // client stopped. reset then clears its stop, abort and error flags so the new run does not
        // inherit them.
        stopAndJoin();

        reset();

        // No file path is given because this input reads the microphone.
        mInputThread = new RecordingInputThread(this, null);

        // The encode thread receives rate times channel count, 88200 with the defaults, as its
        // sample rate; a null from the factory throws before any thread is started.
        mEncodeThread = EncodeThreadFactory.getThread(this, outputPath, bgPath, midiFile, mSampleRateInHz * mChannel);
        if(mEncodeThread == null) {
            throw new IllegalArgumentException();
        }

        mDecodeThread = new DecodeThread(this, bgPath);

        mInputThread.start();
        mEncodeThread.start();
        mDecodeThread.start();
    }

    protected void startMixWav(String inputWavPath, String bgPath, String outputPath, String midiFile) {
        // Unlike startRecording, an empty path makes this return without stopping, resetting or
        // starting anything.
        if(!TextUtils.isEmpty(inputWavPath) && !TextUtils.isEmpty(bgPath)
            && !TextUtils.isEmpty(outputPath) && !TextUtils.isEmpty(midiFile)) {

            stopAndJoin();

            reset();

            // Same sequence as startRecording, with a WAV file in place of the microphone as the
            // voice source.
            mInputThread = new WavInputThread(this, inputWavPath);

            mEncodeThread = EncodeThreadFactory.getThread(this, outputPath, bgPath, midiFile, mSampleRateInHz * mChannel);
            if(mEncodeThread == null) {
                throw new IllegalArgumentException();
            }

            mDecodeThread = new DecodeThread(this, bgPath);

            mInputThread.start();
            mEncodeThread.start();
            mDecodeThread.start();
        }
    }

    /** Like stop, then waits for the session's workers to end. */
    private void stopAndJoin() {
        // The workers are captured before stop, because stop nulls mInputThread and mEncodeThread
        // and they could not be joined afterwards.
        Thread[] workers = {mInputThread, mEncodeThread, mDecodeThread};
        stop();
        for (Thread worker : workers) {
            if (worker != null) {
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; each later join then throws at once, so the
                    // remaining workers are not waited for.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Encoding is stopped before stop runs, since stop nulls mEncodeThread and the encoder could
     * no longer be reached.
     */
    public void abort() {
        setStoped(true);
        setAbort(true);

        if(mEncodeThread != null) {
            mEncodeThread.stopEncoding();
        }
        
        stop();
    }

    /**
     * stop leaves mDecodeThread set, so this still returns the decoder's track after stop and is
     * null only before the first session.
     */
    public final synchronized AudioTrack getAudioTrack() {
        return mDecodeThread != null ? mDecodeThread.getAudioTrack() : null;
    }

    /**
     * Signals the decoder and input workers and drops the input and encode references;
     * mDecodeThread is kept, and the encode thread is not signalled here.
     */
    public synchronized void stop() {
        if(mDecodeThread != null) {
            mDecodeThread.stopDecoding();
        }
        if(mInputThread != null) {
            mInputThread.stopInputing();
        }

        mEncodeThread = null;
        mInputThread = null;
    }

    protected synchronized void setStoped(boolean stoped) {
        mStoped = stoped;
    }

    protected synchronized boolean isStoped() {
        return mStoped;
    }

    protected synchronized boolean isAbort() {
        return mAbort;
    }

    protected synchronized void setAbort(boolean abort) {
        mAbort = abort;
    }
    
    protected synchronized boolean isErrorOccured() {
        return mErrorOccured;
    }

    protected synchronized void onMixingStart() {
        mHandler.obtainMessage(MSG_MIX_STARTING).sendToTarget();
    }

    /**
     * Always reports SUCCESS; the score travels in the message Bundle under PARAM_SONG_SCORE
     * rather than in obj.
     */
    protected synchronized void onMixingFinish(String score) {
        final MixingResult result = MixingResult.SUCCESS;
        final Bundle data = new Bundle();
        data.putString(PARAM_SONG_SCORE, score);
        final Message message = mHandler.obtainMessage(MSG_MIX_FINISH, result);
        message.setData(data);
        message.sendToTarget();
    }

    protected synchronized void onMusicPlaybackFinish() {
        mHandler.obtainMessage(MSG_MUSIC_PLAYBACK_FINISH).sendToTarget();
    }

    /**
     * The error flag is set before posting, so isErrorOccured is already true when the listener
     * hears of the failure.
     */
    protected synchronized void onMixingFail(MixingResult result) {
        mErrorOccured = true;
        mHandler.obtainMessage(MSG_MIX_FAIL, result).sendToTarget();
    }

    /**
     * Sets the same error flag as onMixingFail but reports through onMixingError with the message
     * text.
     */
    protected synchronized void onErrorOccured(String msg) {
        mErrorOccured = true;
        mHandler.obtainMessage(MSG_MIX_ERROR, msg).sendToTarget();
    }

    protected void putVoice(short[] input) throws InterruptedException {
        mVoice.put(input);
    }

    /**
     * Waits up to timeout milliseconds for a buffer and returns null if none arrives.
     */
    protected short[] pollVoice(long timeout, int length) throws InterruptedException {
        return mVoice.poll(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * For example 0x1234 becomes 0x34, 0x12, and -2 (0xFFFE) becomes 0xFE, 0xFF; len shorts give 2
     * * len bytes.
     */
    protected static byte[] shortArray2ByteArraySmall(short[] shortarray, int len) {
        // len 为 shortarray 的长度，android是小端模式
        byte[] result = new byte[len * 2];
        int j = 0;
        for (int i = 0; i < len; i++) {
            result[j++] = (byte) (shortarray[i] & 0xff); // 低8位
            result[j++] = (byte) (shortarray[i] >> 8 & 0xff);// 高8位
        }
        return result;
    }

    /**
     * Joins byte pairs low byte first; len bytes give len / 2 shorts, so an odd last byte is
     * dropped (len 5 gives 2). Bytes 0xFE, 0xFF give 0xFFFE, which the cast makes -2.
     */
    protected static short[] byteArray2ShortArraySmall(byte[] bytearray, int len) {
        short[] ret = new short[len / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (short) ((bytearray[i * 2] & 0xff) | ((bytearray[i * 2 + 1] & 0xff) << 8));
        }
        return ret;
    }
}
