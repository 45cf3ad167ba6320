/*
 * Ties a message type to RecordCodec: decoding from bytes delegates to RecordCodec.decode, and the
 * raw type reported is the codec's record type constant.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * A message whose records are decoded through {@link RecordCodec}.
 */
public abstract class ByteBufferRecord2 extends RmiMessage
{
	@Override
	public final SequencedMessage createFromBytes(ByteBuffer fromBuffer)
	{
		// The cast throws at runtime if the codec yields something that is not a SequencedMessage.
		return (SequencedMessage) RecordCodec.decode(fromBuffer);
	}

	@Override
	public byte getRawType()
	{
		return RecordCodec.RECORD_TYPE;
	}

	public ByteBufferRecord2()
	{
	}

	public ByteBufferRecord2(ByteBuffer fromBuffer)
	{
		super(fromBuffer);
	}

	@Override
	public void toBytes(ByteBuffer target)
	{
		super.toBytes(target);
	}
}
