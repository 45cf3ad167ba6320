/*
 * Message of type 122 whose wire form is the BaseMessage fields followed by two optional Signature
 * values, start before end, each preceded by a presence byte. Reading must keep that order. It
 * opts out of the replication decider and reports PartitioningKey.ZERO as its message type. A
 * QuotaInfo event stores a new Payload, which is neither serialized nor printed.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureMessage
	extends BaseMessage
	implements ListenerCallback
{
	private Signature signatureStart;
	private Signature signatureEnd;
	private Payload payload;

	@Override
	public byte getType()
	{
		return 122;
	}

	@Override
	public final boolean needsReplicationDecider()
	{
		return false;
	}

	public void handleEvent(QuotaInfo evt)
	{
		payload = new Payload(evt);
	}

	@Override
	public PartitioningKey getMessageType()
	{
		return PartitioningKey.ZERO;
	}

	public SignatureMessage(ByteBuffer in)
	{
		super(in);
		assert in != null;
		if (in.get() == 0)
		{
			signatureStart = null;
		}
		else
		{
			signatureStart = Signature.read(in);
		}
		// The second flag byte is read only after the first signature has been fully consumed.
		if (in.get() == 0)
		{
			signatureEnd = null;
		}
		else
		{
			signatureEnd = Signature.read(in);
		}
	}

	@Override
	public void toBytes(ByteBuffer out)
	{
		super.toBytes(out);
		assert out != null;
		if (signatureStart == null)
		{
			out.put((byte) 0);
		}
		else
		{
			out.put((byte) 1);
			signatureStart.toBytes(out);
		}
		if (signatureEnd == null)
		{
			out.put((byte) 0);
		}
		else
		{
			out.put((byte) 1);
			signatureEnd.toBytes(out);
		}
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result = (new StringBuilder(String.valueOf(result))).append("\t\taaaSignatureStartMarker: ").append(signatureStart).append("\n").toString();
		result = (new StringBuilder(String.valueOf(result))).append("\t\tzzzSignatureEndMarker: ").append(signatureEnd).append("\n").toString();
		return result;
	}
}
