/*
 * Holds a selected element as a value: its key, a primary path, an optional secondary path, a flag
 * byte and a growable bit vector. The with methods clone first and change only the copy, and clone
 * gives the copy its own bit vector through bits.clone(). Flag value 1 marks the selection as
 * flagged and 2 marks a secondary path; after a version byte of 1, toBytes and the buffer
 * constructor use flag 2 to decide whether the secondary path is on the wire.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

public class ElementSelection implements Cloneable
{
	private byte flags;
	private ElementKey elementKey;
	private KeyedValue primaryPath;
	private KeyedValue secondaryPath;
	private BitVector bits;

	public ElementSelection(ElementLink link, boolean isFlagged)
	{
		elementKey = link.getElementKey();
		primaryPath = link.toHistory();
		flags = isFlagged ? (byte) 1 : 0;
		bits = new BitVector(1);
		bits.set(0);
	}

	public ElementSelection withCleared(int bit)
	{
		// An index at or past the end is already clear, so this instance is returned without
		// making a copy.
		if (bit < bits.size())
		{
			ElementSelection result = clone();
			result.bits.removeBit(bit);
			return result;
		}
		return this;
	}

	public ElementSelection withSecondaryPath(KeyedValue path)
	{
		ElementSelection result = clone();
		result.flags = Utils.withFlag(flags, (byte) 2, true);
		result.secondaryPath = path;
		return result;
	}

	public ElementSelection withBit(int bit, boolean value)
	{
		ElementSelection result = clone();
		// Growing builds a vector of bit + 1 bits and copies the set bits from this instance's
		// vector, e.g. a size-1 vector with bit 0 set and withBit(3, true) gives size 4 with bits
		// 0 and 3 set.
		if (bit >= result.bits.size())
		{
			result.bits = new BitVector(bit + 1);
			for (int i = 0; i < bits.size(); ++i)
			{
				if (bits.isSet(i))
				{
					result.bits.set(i);
				}
			}
		}
		if (value)
		{
			result.bits.set(bit);
		}
		else
		{
			result.bits.clearBit(bit);
		}
		return result;
	}

	public ElementKey getElementKey()
	{
		return elementKey;
	}

	public KeyedValue getSecondaryPath()
	{
		return secondaryPath;
	}

	public KeyedValue getPrimaryPath()
	{
		return primaryPath;
	}

	public ElementKey getPrimaryElementKey()
	{
		return primaryPath.getKey();
	}

	public boolean isBitSet(int bit)
	{
		// Out-of-range indexes, negative ones included, read as clear instead of failing.
		return bit >= 0 && bit < bits.size() && bits.isSet(bit);
	}

	public boolean isFlagged()
	{
		return Utils.hasFlags(flags, (byte) 1);
	}

	public boolean hasSecondaryPath()
	{
		return secondaryPath != null;
	}

	public void toBytes(ByteBuffer buffer)
	{
		buffer.put((byte) 1);
		buffer.put(flags);
		elementKey.toBytes(buffer);
		primaryPath.toBytes(buffer);
		if (Utils.hasFlags(flags, (byte) 2))
		{
			secondaryPath.toBytes(buffer);
		}
		bits.toBytes(buffer);
	}

	public static ElementSelection fromBytes(ByteBuffer buffer)
	{
		return new ElementSelection(buffer);
	}

	public ElementSelection(ByteBuffer buffer)
	{
		byte version = buffer.get();
		assert version == 1;
		flags = buffer.get();
		elementKey = ElementKey.createFromData(buffer);
		primaryPath = KeyedValue.fromBuffer(buffer);
		if (Utils.hasFlags(flags, (byte) 2))
		{
			secondaryPath = KeyedValue.fromBuffer(buffer);
		}
		bits = BitVector.read(buffer);
	}

	@Override
	public ElementSelection clone()
	{
		try
		{
			ElementSelection result = (ElementSelection)super.clone();
			result.bits = bits.clone();
			return result;
		}
		catch (CloneNotSupportedException e)
		{
			throw new ApplicationRuntimeException(e);
		}
	}
}
