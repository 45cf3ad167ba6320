/*
 * Identity type 50 that holds a single id string, returned as the identifier, the prefix and the
 * name, while the description, hint, suffix and extra are fixed strings. It is not persistent. Its
 * byte form is the superclass's data followed by the id as a UTF-16 string, the same order the
 * buffer constructor reads.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class YiggService extends Identity
{
	private String id;

	public YiggService( String anId )
	{
		id = anId;
	}

	public YiggService( ByteBuffer buffer )
	{
		super( buffer );
		id = BinaryCodec.readUtf16String( buffer );
	}

	@Override
	public String getDescription()
	{
		return "Yigg";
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
	public String getSuffix()
	{
		return "http://www.yigg.de/profil/YOUR_ID";
	}

	@Override
	public String getHint()
	{
		return "http://www.yigg.de";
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
		return 50;
	}

	@Override
	public boolean isPersistent()
	{
		return false;
	}

	@Override
	public void toBytes( ByteBuffer buffer )
	{
		super.toBytes( buffer );
		BinaryCodec.writeUtf16String( id, buffer );
	}
}
