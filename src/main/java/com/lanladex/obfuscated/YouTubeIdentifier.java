/*
 * An identity carrying a single id string. getIdentifier, getPrefix and getName all return the id,
 * while the description and hint strings are fixed.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class YouTubeIdentifier extends Identity
{
	private String id;

	public YouTubeIdentifier(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the superclass fields first and then the id, the same order toBytes writes them, so
	 * the buffer must sit at the start of a record.
	 */
	public YouTubeIdentifier(ByteBuffer buf)
	{
		super(buf);
		this.id = BinaryCodec.readUtf16String(buf);
	}

	@Override
	public String getDescription()
	{
		return "YouTube";
	}

	@Override
	public String getIdentifier()
	{
		return id;
	}

	@Override
	public String getPrefix()
	{
		return id;
	}

	@Override
	public String getHint()
	{
		return "http://youtube.com";
	}

	@Override
	public String getSuffix()
	{
		return "http://youtube.com/YOUR_ID";
	}

	@Override
	public String getExtra()
	{
		return "YOUR_ID";
	}

	@Override
	public String getName()
	{
		return id;
	}

	@Override
	public byte getType()
	{
		return 51;
	}

	@Override
	public boolean isPersistent()
	{
		return false;
	}

	@Override
	public void toBytes(ByteBuffer buf)
	{
		super.toBytes(buf);
		BinaryCodec.writeUtf16String(id, buf);
	}
}
