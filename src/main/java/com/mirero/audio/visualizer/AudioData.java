/*
 * Wraps a byte array, stored without copying, in a public field.
 */
package com.mirero.audio.visualizer;

public class AudioData
{
	public byte[] bytes;

	public AudioData(byte[] data)
	{
		this.bytes = data;
	}
}
