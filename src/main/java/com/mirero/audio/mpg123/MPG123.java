/*
 * Wraps a native MP3 decoder behind one handle. open stores the handle and the output format
 * reported by the native side, and decode, seek and close pass that stored handle back, so open
 * must come first.
 */
package com.mirero.audio.mpg123;

public class MPG123
{
	static
	{
		System.loadLibrary("mpg123-jni");
	}

	private int mSampleRate;
	private int mChannels;
	private int mSampleSizeInBits;
	private int mHandle;

	public int open(String path, int rate, int channels, int encoding)
	{
		int format[] = new int[3];
		mHandle = open(path, rate, channels, encoding, format);
		mSampleRate = format[0];
		mChannels = format[1];
		// Any encoding other than signed 16-bit is recorded as 8 bits per sample.
		mSampleSizeInBits = (format[2] == MPG123_ENC_SIGNED_16) ? 16 : 8;
		return mSampleRate;
	}

	public int decode(byte[] buffer)
	{
		int count = decode(mHandle, buffer, buffer.length);
		// Zero or a negative native count both become -1.
		return (count > 0 ? count : -1);
	}

	public void seek(int offset)
	{
		seek(mHandle, offset);
	}

	public void close()
	{
		close(mHandle);
	}

	private native int open(String path, int rate, int channels, int encoding, int[] format);

	private native int decode(int fd, byte[] buffer, int size);

	private native int seek(int fd, int offset);

	private native int close(int fd);

	public static final int MPG123_CHANNELS_MONO = 1;
	public static final int MPG123_CHANNELS_STEORO = 2;

	public static final int MPG123_ENC_SIGNED_8 = 0x82;
	public static final int MPG123_ENC_SIGNED_16 = 0xd0;
}
