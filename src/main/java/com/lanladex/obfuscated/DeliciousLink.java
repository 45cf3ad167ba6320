package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * del.icio.us identity (type 11) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class DeliciousLink extends Identity
{
	private String id;

	public DeliciousLink(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public DeliciousLink(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "del.icio.us";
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
		return "http://del.icio.us";
	}

	@Override
	public String getSuffix()
	{
		return "http://del.icio.us/YOUR_NAME";
	}

	@Override
	public String getExtra()
	{
		return "YOUR_NAME";
	}

	@Override
	public String getName()
	{
		return id;
	}

	@Override
	public byte getType()
	{
		return 11;
	}

	@Override
	public boolean isPersistent()
	{
		return false;
	}

	@Override
	public void toBytes(ByteBuffer bb)
	{
		super.toBytes(bb);
		BinaryCodec.writeUtf16String(this.id, bb);
	}
}
