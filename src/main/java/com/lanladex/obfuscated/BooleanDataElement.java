/*
 * A message that carries one boolean. The ByteBuffer constructor and toBytes handle it after the
 * SequencedMessage base fields, and process passes it to a visitor that must be a
 * BooleanValueReceiver.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BooleanDataElement extends SequencedMessage
{
	private boolean value;

	public BooleanDataElement(boolean flag)
	{
		this.value = flag;
	}

	@Override
	public void process(Object visitor)
	{
		((BooleanValueReceiver) visitor).setValue(this.value);
	}

	@Override
	public byte getType()
	{
		return 45;
	}

	public BooleanDataElement(ByteBuffer reader)
	{
		super(reader);
		assert reader != null;
		// super(reader) runs first, so the boolean is read after whatever the base class reads, in
		// the same order toBytes writes them.
		this.value = BinaryCodec.readBoolean(reader);
	}

	@Override
	public void toBytes(ByteBuffer buffer)
	{
		super.toBytes(buffer);
		assert buffer != null;
		BinaryCodec.writeBoolean(this.value, buffer);
	}

	@Override
	public String toString()
	{
		String result = super.toString();
		result = new StringBuilder(String.valueOf(result)).append("\t\tboolean0").append(": ").append(this.value).append("\n").toString();
		return result;
	}
}
