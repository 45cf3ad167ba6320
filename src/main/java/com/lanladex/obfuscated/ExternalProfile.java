package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * meinVZ identity (type 24) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class ExternalProfile extends Identity
{
	private String id;

	public ExternalProfile(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public ExternalProfile(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "meinVZ";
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
		return "http://www.meinvz.net";
	}

	@Override
	public String getSuffix()
	{
		return "http://www.meinvz.net/Profile/YOUR_ID";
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
		return 24;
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
