/*
 * Message decoded from a byte buffer by its superclass; its raw type byte is the ordinal of the
 * META server type.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;

import java.nio.ByteBuffer;

public class MetaServerPacket extends ElementKeyMessage4
{
	public MetaServerPacket(final ByteBuffer buffer)
	{
		super(buffer);
	}

	@Override
	public byte getRawType()
	{
		return (byte) EServerType.META.ordinal();
	}
}
