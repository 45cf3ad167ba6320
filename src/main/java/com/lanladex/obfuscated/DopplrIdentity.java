package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Dopplr identity (type 14) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class DopplrIdentity extends Identity
{
	private String id;

	public DopplrIdentity(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public DopplrIdentity(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "Dopplr";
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
		return "http://www.dopplr.com";
	}

	@Override
	public String getSuffix()
	{
		return "http://www.dopplr.com/traveller/YOUR_NAME";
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
		return 14;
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
