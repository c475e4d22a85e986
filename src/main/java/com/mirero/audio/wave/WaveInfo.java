/*
 * Parses a WAV header into format code, channel count, sample rate, bit depth and data chunk size.
 * readHeader reads 44 bytes little-endian and takes the format fields from fixed offsets. It then
 * walks chunks until the data chunk, leaving the stream at the first sample byte.
 */
package com.mirero.audio.wave;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WaveInfo
{
	public static final String TAG = WaveInfo.class.getSimpleName();

	public static final int HEADER_SIZE = 44;
	public static final String RIFF_HEADER = "RIFF";
	public static final String WAVE_HEADER = "WAVE";
	public static final String FMT_HEADER = "fmt ";
	public static final String DATA_HEADER = "data";

	private int mFormat;
	private int mChannels;
	private int mSampleRate;
	private int mBits;
	private int mDataSize;

	public WaveInfo(int format, int channels, int rate, int bits, int dataSize)
	{
		this.mFormat = format;
		this.mChannels = channels;
		this.mSampleRate = rate;
		this.mBits = bits;
		this.mDataSize = dataSize;
	}

	public int getFormat()
	{
		return mFormat;
	}

	public int getChannels()
	{
		return mChannels;
	}

	public int getSampleRate()
	{
		return mSampleRate;
	}

	public int getBits()
	{
		return mBits;
	}

	public int getDataSize()
	{
		return mDataSize;
	}

	public static WaveInfo readHeader(InputStream wavStream) throws IOException
	{
		int format;
		int channels;
		int rate;
		int bits;
		int dataSize;

		ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);

		wavStream.read(buffer.array(), buffer.arrayOffset(), buffer.capacity());

		buffer.rewind();
		// Offset 20 is where the format code starts: 12 bytes of RIFF header, then 8 bytes of fmt
		// chunk id and size.
		buffer.position(buffer.position() + 20);
		format = buffer.getShort();
		channels = buffer.getShort();
		rate = buffer.getInt();
		// Skips byte rate (4) and block align (2) to reach bits per sample at offset 34.
		buffer.position(buffer.position() + 6);
		bits = buffer.getShort();
		// skip chunks until the "data" chunk id (little endian)
		while (buffer.getInt() != 0x61746164)
		{
			int size = buffer.getInt();
			// Skips the current chunk's body, so the next 8-byte read puts the following chunk's
			// id and size at the buffer's start.
			wavStream.skip(size);

			buffer.rewind();
			if (wavStream.read(buffer.array(), buffer.arrayOffset(), 8) < 0)
			{
				throw new IOException("No " + DATA_HEADER + " chunk found");
			}
			buffer.rewind();
		}
		dataSize = buffer.getInt();

		return new WaveInfo(format, channels, rate, bits, dataSize);
	}
}
