/*
 * Wraps an ItemArrayMessage as a sequenced message of type 25 and passes it to a ContentHandler
 * when processed. Its wire form is the superclass fields, then a presence byte, then the payload
 * when there is one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ApprovalMessage
	extends SequencedMessage
{
	private ItemArrayMessage approval;

	public ApprovalMessage(ItemArrayMessage value)
	{
		this.approval = value;
	}

	@Override
	public void process(Object dd)
	{
		((ContentHandler) dd).handle(approval);
	}

	@Override
	public byte getType()
	{
		return 25;
	}

	public ApprovalMessage(ByteBuffer in)
	{
		super(in);
		assert in != null;
		// A zero flag means no payload was written; any other value makes the general serializer
		// read one from the buffer.
		if (in.get() == 0)
		{
			approval = null;
		}
		else
		{
			approval = (ItemArrayMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(in);
		}
	}

	@Override
	public void toBytes(ByteBuffer out)
	{
		super.toBytes(out);
		assert out != null;
		if (approval == null)
		{
			out.put((byte) 0);
		}
		else
		{
			out.put((byte) 1);
			approval.toBytes(out);
		}
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result = result + (new StringBuilder("\t\tapproval0: ")).append(approval).append("\n").toString();
		return result;
	}
}
