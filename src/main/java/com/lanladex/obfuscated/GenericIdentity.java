package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Website identity (type 55) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class GenericIdentity extends Identity
{
	private String id;

	public GenericIdentity(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public GenericIdentity(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "Website";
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
		return "";
	}

	@Override
	public String getSuffix()
	{
		return "YOUR_URL";
	}

	@Override
	public String getExtra()
	{
		return "YOUR_URL";
	}

	@Override
	public String getName()
	{
		return id;
	}

	@Override
	public byte getType()
	{
		return 55;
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
