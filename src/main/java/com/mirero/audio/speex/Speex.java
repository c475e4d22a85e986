/*
 * Binds one native codec slot, opened from type and quality at construction, to each instance.
 * Every public method forwards that slot to a static native call.
 */
package com.mirero.audio.speex;

public class Speex
{

	static
	{
		System.loadLibrary("speex");
	}

	private final int slot;

	public Speex(int type, int quality)
	{
		slot = open(type, quality);
	}

	/**
	 * Synchronized on the instance, so calls through one object reach the native slot one at a
	 * time.
	 */
	public synchronized byte[] encode(short data[])
	{
		return encode(slot, data);
	}

	public synchronized short[] decode(byte data[])
	{
		return decode(slot, data);
	}

	public synchronized int getEncodeFrameSize()
	{
		return getEncodeFrameSize(slot);
	}

	public synchronized int getDecodeFrameSize()
	{
		return getDecodeFrameSize(slot);
	}

	public synchronized void close()
	{
		close(slot);
	}

	private static native int open(int type, int quality);

	private static native byte[] encode(int slot, short data[]);

	private static native short[] decode(int slot, byte data[]);

	private static native int getEncodeFrameSize(int slot);

	private static native int getDecodeFrameSize(int slot);

	private static native void close(int slot);
}
