package com.mirero.audio;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * An AudioTrack that plays 16-bit PCM in real time: a blocking write returns once the samples
 * would have been played, as a device's does. Robolectric's own track drops short[] writes at once.
 */
@Implements(AudioTrack.class)
public class ShadowPlayingAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack mTrack;

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
            boolean isBlocking) {
        long frames = sizeInShorts / mTrack.getChannelCount();
        try {
            Thread.sleep(frames * 1000 / mTrack.getSampleRate());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return sizeInShorts;
    }
}
