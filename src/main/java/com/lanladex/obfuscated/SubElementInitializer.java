/*
 * An empty message of type 103 with no fields beyond those of SequencedMessage. Processing it
 * calls onFinish on the visitor, which must be a Finishable such as ElementKeyStringsElement.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SubElementInitializer extends SequencedMessage
{
	public SubElementInitializer()
	{
	}

	@Override
	public void process(Object visitor)
	{
		((Finishable) visitor).onFinish();
	}

	@Override
	public byte getType()
	{
		return 103;
	}

	public SubElementInitializer(ByteBuffer reader)
	{
		super(reader);
		assert reader != null;
	}

	@Override
	public void toBytes(ByteBuffer buffer)
	{
		super.toBytes(buffer);
		assert buffer != null;
	}

	@Override
	public String toString()
	{
		return super.toString();
	}
}
