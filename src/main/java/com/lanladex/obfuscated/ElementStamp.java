/*
 * Holds a key plus three ints and writes them to a ByteBuffer. fromBytes reads the key, stamp,
 * width and height in the same order toBytes writes them, and Java's left-to-right argument
 * evaluation keeps that order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Represents an element stamp.
 */
public class ElementStamp
{

	public ElementKey key;

	public int stamp;

	public int widthHint;

	public int heightHint;

	public ElementStamp(ElementKey key, int stamp, int widthHint, int heightHint)
	{
		this.key = key;
		this.stamp = stamp;
		this.widthHint = widthHint;
		this.heightHint = heightHint;
	}

	public static ElementStamp fromBytes(ByteBuffer b)
	{
		return new ElementStamp(ElementKey.createFromData(b), b.getInt(), b.getInt(), b.getInt());
	}

	public void toBytes(ByteBuffer b)
	{
		key.toBytes(b);
		b.putInt(stamp);
		b.putInt(widthHint);
		b.putInt(heightHint);
	}

	/**
	 * Uses the key alone, so two stamps that isSameAs reports as equal always hash alike.
	 */
	public int hashCode()
	{
		return key.hashCode();
	}

	public boolean isSameAs(ElementStamp x)
	{
		return (key.equals(x.key) && stamp == x.stamp && widthHint == x.widthHint && heightHint == x.heightHint);
	}
}
