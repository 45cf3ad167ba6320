package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * FriendFeed identity (type 54, no longer offered) that Identity.fromBuffer still reads: one id string.
 */
public class FriendFeedAccount extends Identity
{
	private String id;

	public FriendFeedAccount(String id)
	{
		this.id = id;
	}

	/**
	 * Reads the base Identity fields, then the id string, in the order toBytes writes them.
	 */
	public FriendFeedAccount(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}

	@Override
	public String getDescription()
	{
		return "FriendFeed";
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
		return "http://friendfeed.com";
	}

	@Override
	public String getSuffix()
	{
		return "http://friendfeed.com/YOUR_NAME";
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
		return 54;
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
