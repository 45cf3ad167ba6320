/*
 * A sequenced message that reads and writes only what SequencedMessage does, reports type code 61,
 * and when processed calls tick on its argument.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TickMessage extends SequencedMessage
{

	public TickMessage()
	{
		super();
	}

	/**
	 * args must be a Tickable, or the cast throws ClassCastException.
	 */
	@Override
	public void process(Object args)
	{
		((Tickable)args).tick();
	}



	@Override
	public byte getType()
	{
		return 61;
	}

	public TickMessage(ByteBuffer buffer)
	{
		super(buffer);
		assert buffer!=null;

	}

	@Override
	public void toBytes(ByteBuffer buffer)
	{
		super.toBytes(buffer);
		assert buffer!=null;
	}

	@Override
	public String toString()
	{
		return super.toString();
	}
}
