package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BooleanPacket extends SequencedMessage
{

	private boolean ticket;

	public BooleanPacket(final boolean ticket)
	{
		super();
		this.ticket = ticket;
	}

	@Override
	public void process(Object visitor)
	{
		((HashKeyedItem) visitor).initTicket(ticket);
	}

	@Override
	public byte getType()
	{
		return 3;
	}

	/**
	 * Reads the flag after the superclass header, in the same order toBytes writes it.
	 */
	public BooleanPacket(final ByteBuffer stream)
	{
		super(stream);
		assert stream != null;
		ticket = BinaryCodec.readBoolean(stream);
	}

	@Override
	public void toBytes(ByteBuffer output)
	{
		super.toBytes(output);
		assert output != null;
		BinaryCodec.writeBoolean(ticket, output);
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\tboolean0: " + ticket + "\n";
		return result;
	}

}
