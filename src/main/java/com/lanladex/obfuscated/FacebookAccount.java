package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Facebook identity (type 3) that Identity.fromBuffer and createEmpty build: one id string.
 */
public class FacebookAccount extends Identity
{
	private String id;

	public FacebookAccount(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public FacebookAccount(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "Facebook";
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
		return "http://www.facebook.com";
	}

	@Override
	public String getSuffix()
	{
		return "http://www.facebook.com/profile.php?id=YOUR_ID";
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
		return 3;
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
