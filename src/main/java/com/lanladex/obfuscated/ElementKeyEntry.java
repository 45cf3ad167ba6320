/*
 * Holds one encoded entry that the constructor reads as a version byte followed by 16 bytes
 * (version 1) or 32 bytes (version 2). getKey and load decode the stored bytes with a CipherKey
 * into an ElementKey and an int. toBytes writes the same version byte and raw bytes back.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyEntry
{
	private byte[] data;
	private ElementKey key;
	private int number;

	public ElementKeyEntry(final ByteBuffer bb)
	{
		final byte version = bb.get();

		assert version == 1 || version == 2;

		this.data = new byte[version == 1 ? 16 : 32];
		bb.get(this.data);
	}

	public ElementKey getKey(final CipherKey ck)
	{
		if (this.key == null)
		{
			load(ck);
		}
		return this.key;
	}

	public int getNumber()
	{
		return this.number;
	}

	public void load(final CipherKey ck)
	{
		final ByteBuffer cache = ck.inverseTransform(ByteBuffer.wrap(this.data));

		this.key = ElementKey.createFromData(cache);
		// The int is read right after the key data in the decoded buffer, so getNumber returns 0
		// until load or getKey has run.
		this.number = cache.getInt();
	}

	public void toBytes(final ByteBuffer bb)
	{
		bb.put(this.data.length == 16 ? (byte) 1 : 2);

		bb.put(this.data);
	}

	public static ElementKeyEntry read(final ByteBuffer bb)
	{
		return new ElementKeyEntry(bb);
	}

}
