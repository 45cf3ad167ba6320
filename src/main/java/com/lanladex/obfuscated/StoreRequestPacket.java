/*
 * Message of type -49 that carries a data rate, a bit mask and a start position after the
 * superclass header. The buffer constructor reads them in the same order toBytes writes them, and
 * none of the three has a null flag.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StoreRequestPacket extends RefMessage
{
	public StoreRequestPacket(final int dataRate, final MessageHeader messageHeader, final BitVector register, final int startPos)
	{
		super(messageHeader);
		this.startPos = startPos;
		this.dataRate = dataRate;
		// The bit vector is wrapped in a new BitMask, and getRegister returns the mask's bits, not
		// the mask.
		this.register = new BitMask(register);
	}

	public int getDataRate()
	{
		return this.dataRate;
	}

	public BitVector getRegister()
	{
		return this.register.getBits();
	}

	public int getStartPos()
	{
		return this.startPos;
	}

	@Override
	public byte getType()
	{
		return -49;
	}

	private int dataRate;
	private BitMask register;
	private int startPos;

	public StoreRequestPacket(final ByteBuffer buf)
	{
		super(buf);
		assert buf != null;
		this.dataRate = BinaryCodec.readIntPlain(buf);
		this.register = BitMask.read(buf);
		this.startPos = BinaryCodec.readIntPlain(buf);
	}

	@Override
	public void toBytes(final ByteBuffer buf)
	{
		super.toBytes(buf);
		assert buf != null;
		BinaryCodec.writeInt(this.dataRate, buf);
		assert this.register != null;
		this.register.toBytes(buf);
		BinaryCodec.writeInt(this.startPos, buf);
	}

	@Override
	public String toString()
	{
		String s = super.toString();
		s += "\t\tdataRate: " + this.dataRate + "\n";
		s += "\t\tregister: " + this.register + "\n";
		s += "\t\tstartPos: " + this.startPos + "\n";
		return s;
	}

}
