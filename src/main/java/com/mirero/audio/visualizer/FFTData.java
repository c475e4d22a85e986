/*
 * Wraps a byte array, stored without copying, in a public field.
 */
package com.mirero.audio.visualizer;

public class FFTData
{
	public byte[] bytes;

	public FFTData(byte[] data)
	{
		this.bytes = data;
	}
}
