/*
 * Binary message of type 14 that carries an optional start signature, an optional array of element
 * keys, an optional array of hash keys and an optional end signature. The ByteBuffer constructor
 * decodes the layout after the superclass's own fields, and toBytes encodes the same layout. Each
 * part starts with a presence byte, and each of the two arrays then has a packed-int count
 * followed by the bytes of each key. The stream carries no tags, so both methods must keep the
 * parts in the same order. A null array is written as flag 0, while an empty array is written as
 * flag 1 with count 0.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementKeyBundle extends AbstractTypedMessage implements BundleHolder
{
	private HashKey[] hashKeys;
    private ElementKey[] elementKeys;
    private Signature startMarker;
    private Signature endMarker;
    private BundleContentMessage bundleData;

    @Override
    public byte getType()
	{
		return 14;
	}

	/**
	 * Always true, and final, so subclasses cannot turn the replication decider off.
	 */
	@Override
	public final boolean needsReplicationDecider()
	{
		return true;
	}

    public void setBundleData(BundleContent bundleData)
    {
        this.bundleData = new BundleContentMessage(bundleData);
    }

    /**
     * Returns the constant ZERO partitioning key whatever keys the bundle carries.
     */
    @Override
    public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public ElementKeyBundle(ByteBuffer bb)
	{
		// The superclass reads its header first, and every read below starts where it stopped.
		super(bb);
		assert bb != null;
		Signature signature;
		// Only a zero byte means the part is absent; any other value counts as present, while
		// toBytes always writes 1.
		byte hasStartMarker = bb.get();
		if (hasStartMarker == 0)
		{
			this.startMarker = null;
		}
		else
		{
			signature = Signature.read(bb);
			this.startMarker = signature;
		}

		byte hasElementKeys = bb.get();
		int count;
		ElementKey[] keys;
		if (hasElementKeys != 0)
		{
			// The count is checked against the remaining bytes before the array is allocated.
			count = readCount(bb);
			keys = new ElementKey[count];
			this.elementKeys = keys;

			for(int i = 0; i < count; ++i)
			{
				ElementKey key = ElementKey.createFromData(bb);
				keys[i] = key;
			}
		}
		else
		{
			this.elementKeys = null;
		}

		byte hasHashKeys = bb.get();
		HashKey[] hashKeyArray;
		if (hasHashKeys != 0)
		{
			count = readCount(bb);
			hashKeyArray = new HashKey[count];
			this.hashKeys = hashKeyArray;

			for(int i = 0; i < count; ++i)
			{
				HashKey hashKey = HashKey.createFromData(bb);
				hashKeyArray[i] = hashKey;
			}
		}
		else
		{
			this.hashKeys = null;
		}

		byte hasEndMarker = bb.get();
		if (hasEndMarker == 0)
		{
			this.endMarker = null;
		}
		else
		{
			signature = Signature.read(bb);
			this.endMarker = signature;
		}
	}

	/**
	 * Reads a packed int and rejects it when it is negative or larger than the bytes still left,
	 * so a corrupted count throws BufferUnderflowException before any array of that size exists.
	 * For example, a count of 10 with 5 bytes left throws. The check only bounds the count by one
	 * byte per entry.
	 */
	private static int readCount(ByteBuffer bb)
	{
		int count = BinaryCodec.readPackedInt(bb);
		if (count < 0 || count > bb.remaining())
		{
			throw new BufferUnderflowException();
		}
		return count;
	}

	@Override
	public void toBytes(ByteBuffer bb)
	{
		super.toBytes(bb);
		assert bb != null;
        // Each flag and count written here must mirror the reads in the ByteBuffer constructor, in
        // the same order.
        if (this.startMarker == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            this.startMarker.toBytes(bb);
        }

		ElementKey[] keys;
		int count;
		int hashCount;
		if (this.elementKeys != null)
		{
			bb.put((byte)1);
			count = this.elementKeys.length;
			BinaryCodec.writePackedInt(count, bb);
			keys = this.elementKeys;
			count = keys.length;

			for(int i = 0; i < count; ++i)
			{
				ElementKey key = keys[i];
				key.toBytes(bb);
			}
		}
		else
		{
			bb.put((byte)0);
		}

		HashKey[] hashKeyArray;
		if (this.hashKeys != null)
		{
			bb.put((byte)1);
			hashCount = this.hashKeys.length;
			BinaryCodec.writePackedInt(hashCount, bb);
			hashKeyArray = this.hashKeys;
			hashCount = hashKeyArray.length;

			for(int i = 0; i < hashCount; ++i)
			{
				HashKey hashKey = hashKeyArray[i];
				hashKey.toBytes(bb);
			}
		}
		else
		{
			bb.put((byte)0);
		}

		if (this.endMarker == null)
		{
			bb.put((byte)0);
		}
		else
		{
			bb.put((byte)1);
			this.endMarker.toBytes(bb);
		}

	}

	/**
	 * Builds an indented dump: the superclass text, the start marker, a header with the count plus
	 * one line per element key, the same for hash keys, then the end marker. An absent array
	 * prints nothing, and an absent marker prints as null.
	 */
	@Override
	public String toString()
	{
		String result = super.toString();
		StringBuilder builder = new StringBuilder();
		builder.append(result);
        result = builder.append("\t\taaaSignatureStartMarker: ").append(this.startMarker).append("\n").toString();
        if (this.elementKeys != null)
		{
			builder = new StringBuilder();
			builder.append(result);
			builder = builder.append("\t\tElementKey[");
			int keyCount = this.elementKeys.length;
			builder = builder.append(keyCount);
            result = builder.append("]:\n").toString();
            ElementKey[] arr = this.elementKeys;
			int length = arr.length;

			for(int i = 0; i < length; ++i)
			{
				ElementKey key = arr[i];
				builder = new StringBuilder();
				builder.append(result);
                result = builder.append("\t\t\tvar4: ").append(key).append("\n").toString();
			}
		}

		if (this.hashKeys != null)
		{
			builder = new StringBuilder();
			builder.append(result);
            builder = builder.append("\t\tHashKey[");
			int hashCount = this.hashKeys.length;
			builder = builder.append(hashCount);
            result = builder.append("]:\n").toString();
            HashKey[] hashArray = this.hashKeys;
			int hashLength = hashArray.length;

			for(int i = 0; i < hashLength; ++i)
			{
				HashKey hashKey = hashArray[i];
				builder = new StringBuilder();
				builder.append(result);
                result = builder.append("\t\t\tvar5: ").append(hashKey).append("\n").toString();
			}
		}

        builder = new StringBuilder();
        builder.append(result);
        return builder.append("\t\tzzzSignatureEndMarker: ").append(this.endMarker).append("\n").toString();
    }
}
