package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BooleanPacket extends SequencedMessage
{

	private boolean boolean0;

	public BooleanPacket(final boolean boolean0)
	{
		super();
		this.boolean0 = boolean0;
	}

	@Override
	public void process(Object visitor)
	{
		((HashKeyedItem) visitor).initTicket(boolean0);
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
		boolean0 = BinaryCodec.readBoolean(stream);
	}

	@Override
	public void toBytes(ByteBuffer output)
	{
		super.toBytes(output);
		assert output != null;
		BinaryCodec.writeBoolean(boolean0, output);
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\tboolean0: " + boolean0 + "\n";
		return result;
	}

}
