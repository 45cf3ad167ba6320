/*
 * Sequenced message that carries an array of element keys, an array of partial keys and two longs
 * to a FragmentTarget. After the inherited header, the binary form holds a presence byte for the
 * keys, then a packed count and each key. The fragments follow with the same layout, and the two
 * longs come last. The deserializing constructor and toBytes must keep this order, which puts keys
 * before fragments even though the other constructor takes fragments first.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FragmentSet extends SequencedMessage
{
	private PartialKey[] fragments;
	private long firstLong;
	private long secondLong;
	private ElementKey[] keys;

	public FragmentSet(PartialKey[] fragments, long firstLong, long secondLong, ElementKey[] keys)
	{
		super();
		this.fragments = fragments;
		this.firstLong = firstLong;
		this.secondLong = secondLong;
		this.keys = keys;
	}

	/**
	 * The target must implement FragmentTarget, and the arrays are handed over as they are, so a
	 * null array arrives as null.
	 */
	@Override
	public void process(Object target)
	{
		((FragmentTarget) target).onChunks(this.fragments, this.firstLong, this.secondLong, this.keys);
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
		return 15;
	}

	/**
	 * De-serialization constructor.
	 * 
	 * @param inputBuffer
	 */
	public FragmentSet(ByteBuffer inputBuffer)
	{
		super(inputBuffer);
		assert (inputBuffer != null);
		// A zero flag byte stands for a null array; any other value means a count and that many
		// keys follow. An empty array is written as flag 1 with count 0, so null and empty stay
		// distinct.
		if (0 != inputBuffer.get())
		{
			int newArraySize = readArraySize(inputBuffer);
			keys = new ElementKey[newArraySize];
			for (int i = 0; i < newArraySize; i++)
			{
				ElementKey key = ElementKey.createFromData(inputBuffer);
				keys[i] = key;
			}
		}
		else
		{
			keys = null;
		}
		// Fragments follow the keys with the same flag, count and elements layout.
		if (0 != inputBuffer.get())
		{
			int newArraySize = readArraySize(inputBuffer);
			fragments = new PartialKey[newArraySize];
			for (int i = 0; i < newArraySize; i++)
			{
				PartialKey fragment = PartialKey.fromBytes(inputBuffer);
				fragments[i] = fragment;
			}
		}
		else
		{
			fragments = null;
		}
		// The two longs come last, after both arrays.
		this.firstLong = BinaryCodec.readLong(inputBuffer);
		this.secondLong = BinaryCodec.readLong(inputBuffer);
	}

	/**
	 * Reads a packed element count and rejects it when it is negative or larger than the bytes
	 * left. For example, a count of 50 with 20 bytes remaining throws BufferUnderflowException
	 * before an array of that size is allocated.
	 */
	private static int readArraySize(ByteBuffer inputBuffer)
	{
		int arraySize = BinaryCodec.readPackedInt(inputBuffer);
		if (arraySize < 0 || arraySize > inputBuffer.remaining())
		{
			throw new BufferUnderflowException();
		}
		return arraySize;
	}

	@Override
	public void toBytes(ByteBuffer outputBuffer)
	{
		super.toBytes(outputBuffer);
		assert (outputBuffer != null);
		// write bytes
		if (null != keys)
		{
			// Flag 1 marks a non-null array, and the count comes before the elements so the reader
			// can size its array.
			outputBuffer.put((byte) 1);
			BinaryCodec.writePackedInt(keys.length, outputBuffer);
			ElementKey[] keyArray = keys;
			int keyArraySize = keyArray.length;
			for (int i = 0; i < keyArraySize; i++)
			{
				ElementKey key = keyArray[i];
				key.toBytes(outputBuffer);
			}
		}
		else
		{
			// A null array is written as flag 0 with no count.
			outputBuffer.put((byte) 0);
		}
		// write bytes
		if (null != fragments)
		{
			outputBuffer.put((byte) 1);
			BinaryCodec.writePackedInt(fragments.length, outputBuffer);
			PartialKey[] fragmentArray = fragments;
			int fragmentArraySize = fragmentArray.length;
			for (int i = 0; i < fragmentArraySize; i++)
			{
				PartialKey fragment = fragmentArray[i];
				fragment.toBytes(outputBuffer);
			}
		}
		else
		{
			outputBuffer.put((byte) 0);
		}
		BinaryCodec.writeLong(this.firstLong, outputBuffer);
		BinaryCodec.writeLong(this.secondLong, outputBuffer);
	}

	@Override
	public String toString()
	{
		// Prints the header, then each key and fragment on its own indented line, then both longs;
		// null arrays are left out entirely.
		String returnString = super.toString();
		if (this.keys != null)
		{
			returnString += "\t\tElementKey[" + this.keys.length + "]:\n";
			for (ElementKey key : this.keys)
			{
				returnString += "\t\t\tvar4: " + key+ "\n";
			}
		}
		if (this.fragments != null)
		{
			returnString += "\t\tFragmentHash[" + this.fragments.length + "]:\n";
			for (PartialKey fragment : this.fragments)
			{
				returnString += "\t\t\tvar5: " + fragment+ "\n";
			}
		}
		returnString += "\t\tlong1: " + this.firstLong + "\n";
		returnString += "\t\tlong2: " + this.secondLong + "\n";
		return returnString;
	}
}
