/*
 * Carries one boolean flag as a sequenced message: toBytes writes it after the superclass header,
 * the stream constructor reads it back in the same order, and process hands it to a FlagVisitor.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BooleanValueMessage extends SequencedMessage
{

	private boolean flag;

	public BooleanValueMessage(final boolean flag)
	{
		super();
		this.flag = flag;
	}

	/**
	 * The visitor must be a FlagVisitor; any other type fails the cast with a ClassCastException.
	 */
	@Override
	public void process(Object visitor)
	{
		((FlagVisitor) visitor).visitFlag(flag);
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
		flag = BinaryCodec.readBoolean(stream);
	}

	@Override
	public void toBytes(ByteBuffer output)
	{
		super.toBytes(output);
		assert output != null;
		BinaryCodec.writeBoolean(flag, output);
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result += "\t\tboolean0: " + flag + "\n";
		return result;
	}

}
