/*
 * Adds no fields to SequencedMessage, so reading and writing only delegate to it; processing asks
 * the context, which must be a Refreshable3 or the cast throws, to refresh.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ActionMessage extends SequencedMessage
{
	public ActionMessage()
	{
	}

	@Override
	public void process(Object context)
	{
		((Refreshable3) context).onRefresh();
	}

	@Override
	public byte getType()
	{
		return 37;
	}

	public ActionMessage(ByteBuffer buffer)
	{
		super(buffer);
		assert buffer != null;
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
