package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * orkut identity (type 31) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class OrkutIdentity extends Identity
{
	private String id;

	public OrkutIdentity(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public OrkutIdentity(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "orkut";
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
		return "http://www.orkut.com";
	}

	@Override
	public String getSuffix()
	{
		return "http://www.orkut.com/Profile.aspx?uid=YOUR_ID";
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
		return 31;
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
