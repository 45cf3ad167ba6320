/*
 * Payload of type 22 holding an int and a start and end signature, serialized after the superclass
 * fields. On the wire it is the start flag and signature, then the int, then the end flag and
 * signature. A flag byte is 0 for null and 1 for present, and the int has no flag.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignedRangePacket extends AbstractPayload implements ItemHandler2
{
	public SignedRangePacket(final int intValue, final Signature startMarker)
	{
		this.intValue = intValue;
		// The given signature is cloned once, and that clone is stored as both the start and the
		// end marker.
		this.startMarker = startMarker.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType()
	{
		return 22;
	}

	@Override
	public final boolean needsReplicationDecider()
	{
		return false;
	}

	/** The signer, whose own event log is asked for. */
	public Signature getStartMarker()
	{
		return startMarker;
	}

	/** The tick the log is asked from. */
	public int getFrom()
	{
		return intValue;
	}

	public void handleItems(final DataRecord2[] messages)
	{
		// Received records are wrapped in an ActionsMessage2 that replaces any earlier batch.
		this.entries = new ActionsMessage2(messages);
	}

	@Override
	public PartitioningKey getMessageType()
	{
		return PartitioningKey.ZERO;
	}

	private int intValue;

	private Signature startMarker;
	private Signature endMarker;

	private ActionsMessage2 entries;

	public SignedRangePacket(final ByteBuffer buf)
	{
		super(buf);
		assert buf != null;
		// Any nonzero flag counts as present, though toBytes writes only 0 or 1.
		if (buf.get() == 0)
			this.startMarker = null;
		else
			this.startMarker = Signature.read(buf);
		this.intValue = BinaryCodec.readIntPlain(buf);
		if (buf.get() == 0)
			this.endMarker = null;
		else
			this.endMarker = Signature.read(buf);
	}

	@Override
	public void toBytes(final ByteBuffer buf)
	{
		super.toBytes(buf);
		assert buf != null;
		if (this.startMarker == null)
			buf.put((byte) 0);
		else
		{
			buf.put((byte) 1);
			this.startMarker.toBytes(buf);
		}
		BinaryCodec.writeInt(this.intValue, buf);
		if (this.endMarker == null)
			buf.put((byte) 0);
		else
		{
			buf.put((byte) 1);
			this.endMarker.toBytes(buf);
		}
	}

	@Override
	public String toString()
	{
		String s = super.toString();
		s += "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		s += "\t\tint1: " + this.intValue + "\n";
		s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return s;
	}

}
