/*
 * Typed message of type 56 holding an array of KeyKeys, a boolean and an optional HashKey; the
 * HashKey also builds the PartitioningKey returned by getMessageType. The ByteBuffer constructor
 * and toBytes share one layout after the superclass part: the boolean, a presence byte and the
 * HashKey, then a presence byte and a packed count followed by each KeyKey.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Message carrying a list of key keys, a flag and an optional hash key.
 */
public class KeyListMessage extends AbstractTypedMessage implements DeltaListener
{

	private KeyKey[] keys;

	private boolean flag;

	private HashKey hashKey;

	/**
	 * Set only by handleUpdate from a FileState; toBytes does not write it.
	 */
	private FragmentArrayMessage source;

	public KeyListMessage(final KeyKey[] keys, final boolean bool, final HashKey hashKey)
	{
		this.keys = keys;
		this.flag = bool;
		this.hashKey = hashKey;
	}

	@Override
	public byte getType()
	{
		return 56;
	}

	public HashKey getHashKey()
	{
		return hashKey;
	}

	@Override
	public final boolean needsReplicationDecider()
	{
		return false;
	}

	public void handleUpdate(final FileState delta)
	{
		source = new FragmentArrayMessage(delta);
	}

	@Override
	public PartitioningKey getMessageType()
	{
		return new PartitioningKey(hashKey);
	}

	public KeyListMessage(final ByteBuffer data)
	{
		super(data);
		assert (data != null);
		flag = BinaryCodec.readBoolean(data);
		if (data.get() == 0)
		{
			hashKey = null;
		}
		else
		{
			hashKey = HashKey.createFromData(data);
		}
		if (data.get() != 0)
		{
			int count = BinaryCodec.readPackedInt(data);
			// A negative count, or one above the bytes left, is rejected before the array is
			// allocated, so the count cannot size an array larger than the buffer could fill.
			if (count < 0 || count > data.remaining())
			{
				throw new BufferUnderflowException();
			}
			keys = new KeyKey[count];
			for (int i = 0; i < keys.length; i++)
			{
				KeyKey key = KeyKey.createFromData(data);
				keys[i] = key;
			}
		}
		else
		{
			keys = null;
		}
	}

	@Override
	public void toBytes(final ByteBuffer output)
	{
		super.toBytes(output);
		assert (output != null);
		BinaryCodec.writeBoolean(flag, output);
		if (hashKey == null)
		{
			output.put((byte) 0);
		}
		else
		{
			output.put((byte) 1);
			hashKey.toBytes(output);
		}
		// A null array is written as a single 0 byte, while an empty array writes 1 and a count of
		// 0, so null and empty stay distinct across a round trip.
		if (keys != null)
		{
			output.put((byte) 1);
			BinaryCodec.writePackedInt(keys.length, output);
			KeyKey[] list = keys;
			int length = list.length;
			for (int i = 0; i < length; i++)
			{
				KeyKey key = list[i];
				key.toBytes(output);
			}
		}
		else
		{
			output.put((byte) 0);
		}
	}

	@Override
	public String toString()
	{
		String text = super.toString();
		text += "\t\tboolean2: " + flag + "\n";
		text += "\t\thashkey3: " + hashKey + "\n";
		if (keys != null)
		{
			text += "\t\tKeyKey[" + keys.length + "]:\n";
			KeyKey[] list = keys;
			int length = list.length;
			for (int i = 0; i < length; i++)
			{
				KeyKey key = list[i];
				text += "\t\t\tvar2: " + key + "\n";
			}
		}
		return text;
	}

}
