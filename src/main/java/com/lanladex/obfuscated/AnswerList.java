/*
 * A sequenced message holding an optional array of Answer entries and an optional string label.
 * Each is written after the superclass fields as a presence byte followed by the value. The
 * decoding constructor reads them back in the same order that toBytes writes them, and process
 * passes both to an ItemsHandler.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AnswerList
	extends SequencedMessage
{

	private Answer[] servers;
	private String label;

	public AnswerList(Answer[] servers, String label)
	{
		this.servers = servers;
		this.label = label;
	}

	@Override
	public void process(Object os)
	{
		((ItemsHandler)os).handleItems(servers, label);
	}

	@Override
	public byte getType()
	{
		return 9;
	}

	public AnswerList(ByteBuffer buf)
	{
		super(buf);
		assert buf != null;
		// A zero byte marks an absent array; otherwise a packed count gives how many Answer
		// records follow.
		if (buf.get() == 0)
		{
			this.servers = null;
		}
		else
		{
			int length = BinaryCodec.readPackedInt(buf);
			this.servers = new Answer[length];
			for (int i = 0; i < length; i++)
			{
				this.servers[i] = Answer.read(buf);
			}
		}
		// The label's presence byte comes after the whole array, so writing must keep the same
		// order.
		if (buf.get() == 0)
		{
			this.label = null;
		}
		else
		{
			this.label = BinaryCodec.readUtf16String(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf)
	{
		super.toBytes(buf);
		assert buf != null;
		if (servers == null)
		{
			buf.put((byte)0);
		}
		else
		{
			buf.put((byte)1);
			BinaryCodec.writePackedInt(servers.length, buf);
			Answer[] arr$ = servers;
			int len$ = arr$.length;
			for (int i$ = 0; i$ < len$; i$++)
			{
				Answer var = arr$[i$];
				var.toBytes(buf);
			}
		}
		if (label == null)
		{
			buf.put((byte)0);
		}
		else
		{
			buf.put((byte)1);
			BinaryCodec.writeUtf16String(label, buf);
		}
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		if (servers != null)
		{
			result = String.valueOf(result) + "\t\tMinimalServerInfo[" + servers.length + "]:\n";
			Answer[] arr$ = servers;
			int len$ = arr$.length;
			for (int i$ = 0; i$ < len$; i$++)
			{
				Answer var = arr$[i$];
				result = String.valueOf(result) + "\t\t\tvar2: " + var + '\n';
			}
		}
		// The label line is always appended and prints null when absent, while the array section
		// is left out when servers is null.
		return String.valueOf(result) + "\t\tstring1: " + label + '\n';
	}
}
