package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Last.fm identity (type 20) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class LastFmIdentity extends Identity
{
	private String id;

	public LastFmIdentity(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public LastFmIdentity(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "Last.fm";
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
		return "http://www.last.fm";
	}

	@Override
	public String getSuffix()
	{
		return "http://www.last.fm/user/YOUR_NAME";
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
		return 20;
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
