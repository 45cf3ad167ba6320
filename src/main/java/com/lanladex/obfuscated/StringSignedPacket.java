/*
 * Message of type 58 holding a text and a start and end signature; it needs a replication decider
 * and uses partitioning key ZERO. Each value is written after a presence byte, 0 for null and 1
 * otherwise, in this order: start signature, text as UTF-16, end signature.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StringSignedPacket extends BaseMessage implements RefreshableListener
{
	public StringSignedPacket(final String text, final Signature startMarker)
	{
		this.text = text;
		// Start and end both refer to one clone of the given signature.
		this.startMarker = startMarker.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType()
	{
		return 58;
	}

	@Override
	public final boolean needsReplicationDecider()
	{
		return true;
	}

	public void onRefresh()
	{
		// Each refresh replaces the stored RefreshMessage with a new one.
		this.extraData = new RefreshMessage();
	}

	@Override
	public PartitioningKey getMessageType()
	{
		return PartitioningKey.ZERO;
	}

	private String text;

	private Signature startMarker;
	private Signature endMarker;

	private RefreshMessage extraData;

	public StringSignedPacket(final ByteBuffer buf)
	{
		super(buf);
		assert buf != null;
		// Any nonzero flag byte reads as present.
		if (buf.get() == 0)
			this.startMarker = null;
		else
			this.startMarker = Signature.read(buf);
		if (buf.get() == 0)
			this.text = null;
		else
			this.text = BinaryCodec.readUtf16String(buf);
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
		if (this.text == null)
			buf.put((byte) 0);
		else
		{
			buf.put((byte) 1);
			BinaryCodec.writeUtf16String(this.text, buf);
		}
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
		s += "\t\tstring1: " + this.text + "\n";
		s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return s;
	}

}
