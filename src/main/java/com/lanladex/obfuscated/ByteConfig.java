/*
 * Four constant seed arrays, three of four bytes and one of eight. As interface fields they are
 * public, static and final, but final fixes only the references, so the array elements can still
 * be written by any code.
 */
package com.lanladex.obfuscated;

public interface ByteConfig
{
	public final static byte SEED_1[] = new byte[]
			{ (byte) 0, (byte) 0, (byte) 0, (byte) 0 };

	public final static byte SEED_2[] = new byte[]
			{ (byte) 0, (byte) 0, (byte) 0, (byte) 0 };

	public final static byte SEED_3[] = new byte[]
			{ (byte) 0, (byte) 0, (byte) 0, (byte) 0 };

	public final static byte SEED_4[] = new byte[]
			{ (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0 };
}
