package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ValueRecord2 extends SequenceNumber
{
	public ValueRecord2(int val)
	{
		super(val);
	}

	public static ValueRecord2 read(ByteBuffer buffer)
	{
		// Reads two bytes as an unsigned value, 0 to 65535.
		return new ValueRecord2(BinaryCodec.readUnsigned(buffer, 2));
	}
}
