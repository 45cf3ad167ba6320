package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * hi5 identity (type 17) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class Hi5Account extends Identity
{
	private String id;

	public Hi5Account(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public Hi5Account(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "hi5";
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
		return "http://www.hi5.com";
	}

	@Override
	public String getSuffix()
	{
		return "http://YOUR_NAME.hi5.com";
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
		return 17;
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
