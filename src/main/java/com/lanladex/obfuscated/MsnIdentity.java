package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * MSN Messenger identity (type 4) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class MsnIdentity extends Identity
{
	private String id;

	public MsnIdentity(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public MsnIdentity(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "MSN Messenger";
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
		return "http://messenger.live.com";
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
		return 4;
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
