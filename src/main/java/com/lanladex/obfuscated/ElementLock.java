package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * The version stamp of an element: its key, version and stamp.
 */
public class ElementLock
{

	private final ElementKey key;

	private final int version;

	private final int stamp;

	public ElementLock(ElementKey key, int version, int stamp)
	{
		this.key = key;
		this.version = version;
		this.stamp = stamp;
	}

	public ElementKey getKey()
	{
		return key;
	}

	public int getVersion()
	{
		return version;
	}

	public int getStamp()
	{
		return stamp;
	}

	/**
	 * Field order must match toBytes: key, then version and stamp as 4-byte ints.
	 */
	public static ElementLock fromBuffer(ByteBuffer b)
	{
		return new ElementLock(ElementKey.createFromData(b), b.getInt(), b.getInt());
	}

	public void toBytes(ByteBuffer b)
	{
		key.toBytes(b);
		b.putInt(version);
		b.putInt(stamp);
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + ", key: " + key + ", version: " + version + ", stamp: " + stamp;
	}
}
