package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BooleanValueMessage extends SequencedMessage
{

	private boolean boolean0;

	public BooleanValueMessage(final boolean boolean0)
	{
		super();
		this.boolean0 = boolean0;
	}

	@Override
	public void process(Object visitor)
	{
		((FlagVisitor) visitor).visitFlag(boolean0);
	}

	@Override
	public byte getType()
	{
		return 59;
	}

	/**
	 * Reads the flag after the superclass header, in the same order toBytes writes it.
	 */
	public BooleanValueMessage(final ByteBuffer stream)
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
