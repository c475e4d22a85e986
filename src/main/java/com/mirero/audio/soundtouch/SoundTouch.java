/*
 * Exposes native tempo, rate and pitch setters. putSamples feeds sample buffers in, and
 * receiveSamples takes processed samples out.
 */
package com.mirero.audio.soundtouch;

public class SoundTouch
{
	static
	{
		System.loadLibrary("soundtouch");
	}

	public native void setChannels(int channels);

	public native void setSampleRate(int rate);

	public native void setTempoChange(float percent);

	public native void setRateChange(float percent);

	public native void setPitchSemiTones(int semi);

	public native void putSamples(short buffer[], int length);

	public native short[] receiveSamples();
}
