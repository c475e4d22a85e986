/*
 * Writes 8- or 16-bit PCM samples to a WAV file in three steps that must come in order.
 * createWaveFile opens a buffered stream and writes a header whose sizes are zero. Each write
 * appends little-endian samples and adds their byte count to mDataSize. closeWaveFile then closes
 * the stream and rewrites the header at the start of the file with the real sizes.
 */
package com.mirero.audio.wave;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WaveWriter
{
	private final File mFile;
	private final int mSampleRate;
	private final int mChannels;
	private final int mSampleBits;

	private OutputStream mOutput;
	/**
	 * Bytes of sample data written since createWaveFile; it becomes the data chunk size in the
	 * final header.
	 */
	private int mDataSize;

	public WaveWriter(File file, int sampleRate, int channels, int sampleBits)
	{
		this.mFile = file;
		this.mSampleRate = sampleRate;
		this.mChannels = channels;
		this.mSampleBits = sampleBits;
	}

	public void createWaveFile() throws IOException
	{
		mOutput = new BufferedOutputStream(new FileOutputStream(mFile));
		mDataSize = 0;
		// The sizes are placeholders until closeWaveFile patches them.
		mOutput.write(header(0));
	}

	/**
	 * Writes length samples from offset: left only for one channel, left and right interleaved for
	 * two. 8-bit output takes the high byte of each sample, unsigned.
	 */
	public void write(short[] left, short[] right, int offset, int length) throws IOException
	{
		int bytes = mSampleBits / 8;
		// The buffer is sized to be filled exactly; for example, 100 stereo 16-bit samples take
		// 100 * 2 * 2 = 400 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(length * mChannels * bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// left needs offset + length entries, and so does right when there are two channels.
		for (int i = offset; i < offset + length; i++)
		{
			put(buffer, left[i]);
			if (mChannels == 2)
			{
				put(buffer, right[i]);
			}
		}
		mOutput.write(buffer.array());
		mDataSize += buffer.capacity();
	}

	public void closeWaveFile() throws IOException
	{
		mOutput.close();
		// Closing first flushes the buffered samples. The file is then reopened at position 0, so
		// only the header bytes are overwritten and the samples stay.
		RandomAccessFile file = new RandomAccessFile(mFile, "rw");
		try
		{
			file.write(header(mDataSize));
		}
		finally
		{
			file.close();
		}
	}

	private void put(ByteBuffer buffer, short sample)
	{
		if (mSampleBits == 8)
		{
			// The shift keeps the top 8 bits and the + 128 makes them unsigned: 32767 becomes 255,
			// 0 becomes 128 and -32768 becomes 0.
			buffer.put((byte) ((sample >> 8) + 128));
		}
		else
		{
			buffer.putShort(sample);
		}
	}

	private byte[] header(int dataSize)
	{
		// These are the bytes per frame: stereo 16-bit gives 4, so at 44100 Hz the byte rate below
		// is 176400.
		int blockAlign = mChannels * mSampleBits / 8;
		ByteBuffer buffer = ByteBuffer.allocate(WaveInfo.HEADER_SIZE);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(WaveInfo.RIFF_HEADER.getBytes());
		// The RIFF size counts every byte after its own field and the RIFF id, which is why 8 is
		// subtracted.
		buffer.putInt(WaveInfo.HEADER_SIZE - 8 + dataSize);
		buffer.put(WaveInfo.WAVE_HEADER.getBytes());
		buffer.put(WaveInfo.FMT_HEADER.getBytes());
		// Length of the PCM fmt chunk body.
		buffer.putInt(16);
		// 1: PCM
		buffer.putShort((short) 1);
		buffer.putShort((short) mChannels);
		buffer.putInt(mSampleRate);
		buffer.putInt(mSampleRate * blockAlign);
		buffer.putShort((short) blockAlign);
		buffer.putShort((short) mSampleBits);
		buffer.put(WaveInfo.DATA_HEADER.getBytes());
		buffer.putInt(dataSize);
		return buffer.array();
	}
}
