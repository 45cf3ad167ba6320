package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * ICQ identity (type 18) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class IcqIdentity extends Identity
{
	private String id;

	public IcqIdentity(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public IcqIdentity(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "ICQ";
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
		return "http://www.icq.com";
	}

	@Override
	public String getSuffix()
	{
		return "http://www.icq.com/people/YOUR_NUMBER";
	}

	@Override
	public String getExtra()
	{
		return "YOUR_NUMBER";
	}

	@Override
	public String getName()
	{
		return id;
	}

	@Override
	public byte getType()
	{
		return 18;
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
