/*
 * A message carrying two longs bracketed by optional start and end Signatures. After the base
 * fields, the layout is: a presence byte and the start signature, the first long, the second long,
 * then a presence byte and the end signature. The ByteBuffer constructor and toBytes must keep
 * that order. It reports PartitioningKey.ZERO, asks for a replication decider, and initAuxiliary
 * creates a new AckMessage3 on each call.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureRangeElement extends AbstractTypedMessage implements AuxiliaryCallback
{
	private long firstLong;
	private long secondLong;
	private Signature startMarker;
	private Signature endMarker;
	private AckMessage3 auxiliary;

	@Override
	public byte getType()
	{
		return 42;
	}

	@Override
	public final boolean needsReplicationDecider()
	{
		return true;
	}

	@Override
	public void initAuxiliary()
	{
		this.auxiliary = new AckMessage3();
	}

	@Override
	public PartitioningKey getMessageType()
	{
		return PartitioningKey.ZERO;
	}

	public SignatureRangeElement(ByteBuffer reader)
	{
		super(reader);
		assert reader != null;
		// A zero byte means absent; any other value means a Signature follows.
		if (0 == reader.get())
		{
			this.startMarker = null;
		} else
		{
			this.startMarker = Signature.read(reader);
		}
		this.firstLong = BinaryCodec.readLong(reader);
		this.secondLong = BinaryCodec.readLong(reader);
		if (0 == reader.get())
		{
			this.endMarker = null;
		} else
		{
			this.endMarker = Signature.read(reader);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer)
	{
		super.toBytes(buffer);
		assert buffer != null;
		if (null == this.startMarker)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			this.startMarker.toBytes(buffer);
		}
		// The longs have no presence byte, so they are always written, even when zero.
		BinaryCodec.writeLong(this.firstLong, buffer);
		BinaryCodec.writeLong(this.secondLong, buffer);
		if (null == this.endMarker)
		{
			buffer.put((byte) 0);
		} else
		{
			buffer.put((byte) 1);
			this.endMarker.toBytes(buffer);
		}
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		// The labels follow serialization order.
		result = new StringBuilder(String.valueOf(result)).append("\t\taaaSignatureStartMarker").append(": ").append(this.startMarker).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tlong1").append(": ").append(this.firstLong).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tlong2").append(": ").append(this.secondLong).append("\n").toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tzzzSignatureEndMarker").append(": ").append(this.endMarker).append("\n").toString();
		return result;
	}
}
