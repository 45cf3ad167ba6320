package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MessageHeader extends SequenceNumber
{
	public MessageHeader(int val)
	{
		super(val);
	}

	public static MessageHeader read(ByteBuffer buffer)
	{
		// Reads two bytes as an unsigned value, 0 to 65535.
		return new MessageHeader(BinaryCodec.readUnsigned(buffer, 2));
	}

	public void toBytes(ByteBuffer buffer)
	{
		BinaryCodec.writeIntBytes(getNumber(), buffer, 2);
	}
}
