/*
 * Sequenced message carrying a single boolean. Its process method hands the value to a Togglable
 * target. The binary form is the inherited header followed by that value, and type code 13 tells
 * it apart from other messages.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BooleanMessage extends SequencedMessage
{
	private boolean value;

	public BooleanMessage(boolean value)
	{
		super();
		this.value = value;
	}

	/**
	 * The target must be a Togglable; any other object makes the cast throw ClassCastException.
	 */
	@Override
	public void process(Object target)
	{
		((Togglable)target).setOn(value);
	}

	/*
	 *********************************************************************************************** 
	 *********************************************************************************************** 
	 ****************************** The Magic Binary (de-)serialization ****************************
	 *********************************************************************************************** 
	 ***********************************************************************************************
	 */
	@Override
	public byte getType()
	{
		return 13;
	}

	/**
	 * De-serialization constructor.
	 * 
	 * @param inputBuffer
	 */
	public BooleanMessage(ByteBuffer inputBuffer)
	{
		// The superclass reads its header first, so the fields must then be read in exactly the
		// order toBytes writes them.
		super(inputBuffer);
		assert (inputBuffer != null);
		value = BinaryCodec.readBoolean(inputBuffer);
	}

	@Override
	public void toBytes(ByteBuffer outputBuffer)
	{
		// The header is written before the value, which matches the read order of the
		// deserialization constructor.
		super.toBytes(outputBuffer);
		assert (outputBuffer != null);
		// write bytes
		BinaryCodec.writeBoolean(value, outputBuffer);
	}

	@Override
	public String toString()
	{
		String returnString = super.toString();
		returnString += "\t\tboolean0: " + this.value + "\n";
		return returnString;
	}

}
