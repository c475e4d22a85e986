/*
 * Captures microphone audio as the voice input of a session through AudioRecord, configured from
 * the client's rate, channel count, sample bits and buffer size. openInput starts recording,
 * getInput reads shorts into the caller's buffer, and closeInput stops and releases the recorder.
 */
package com.mirero.audio.mixing;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class RecordingInputThread extends InputThread {
    private final AudioRecord mAudioRecord;

    public RecordingInputThread(final MixingClient client, final String filePath) {
        super(client, filePath);

        AudioRecord audioRecord = null;
        try {
            // The buffer size is mBufferSize times the channel count, 17640 with the defaults; a
            // rejected configuration leaves mAudioRecord null, which openInput reports as
            // AUDIORECORD_ILLEGAL_ARGUMENT.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    mClient.mSampleRateInHz,
                    mClient.mChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO: AudioFormat.CHANNEL_IN_MONO,
                    mClient.mSampleBits == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT,
                    mClient.mBufferSize * mClient.mChannel);
        } catch (IllegalArgumentException e) {
        } finally {
            // Assigned in finally so the final field is set once, to null on failure.
            mAudioRecord = audioRecord;
        }
    }

    @Override
    protected boolean openInput() {
        boolean failed = false;

        // A recorder that exists but is not initialized fails the session the same way as a
        // missing one.
        if(mAudioRecord != null
                && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.startRecording();
            return !failed;
        } else {
            failed = true;
        }

        mClient.onMixingFail(MixingClient.MixingResult.AUDIORECORD_ILLEGAL_ARGUMENT);
        return !failed;
    }

    @Override
    protected int getInput(final short[] shortbuffer) {
        int read = 0;
        if(mAudioRecord != null) {
            // Returns the shorts read, or AudioRecord's negative error code unchanged; 0 when
            // there is no recorder.
            read = mAudioRecord.read(shortbuffer, 0, shortbuffer.length);
        }

        return read;
    }

    @Override
    protected void closeInput() {
        if(mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
        }
    }
}
