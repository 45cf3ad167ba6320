/*
 * Non-persistent identity of type 15 that stores a single id string. That id is returned as the
 * identifier, prefix and name alike, while the hint, suffix and extra values are fixed text.
 * toBytes writes the id as a UTF-16 string after the superclass data, and the ByteBuffer
 * constructor reads it back in the same order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FlickrIdentity extends Identity
{
	private String id;
	
	public FlickrIdentity(String id)
	{
		this.id = id;
	}
	
	public FlickrIdentity(ByteBuffer bb)
	{
		super(bb);
		this.id = BinaryCodec.readUtf16String(bb);
	}
	
	@Override
	public String getDescription()
	{
		return "Flickr";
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
		return "http://www.flickr.com";
	}

	@Override
	public String getSuffix()
	{
		return "http://www.flickr.com/photos/YOUR_ID";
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
		return 15;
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
