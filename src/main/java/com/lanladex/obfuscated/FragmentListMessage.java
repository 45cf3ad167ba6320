/*
 * Sequenced message of type 13 carrying an optional array of element keys, an optional array of
 * partial fragment hashes and a total size. toBytes writes, and the ByteBuffer constructor reads,
 * the same layout. First comes a presence byte and, if it is set, a packed count followed by that
 * many element keys. The hashes follow in the same form, and the size comes last as a long.
 * process hands the three values to an ElementsCallback.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class FragmentListMessage extends SequencedMessage {

	/**
	 * Null and empty differ on the wire: null is written as presence byte 0, an empty array as
	 * presence 1 with count 0.
	 */
	private PartialKey fragmentHashes[];
	private long totalSize;
	private ElementKey elementKeys[];

	public FragmentListMessage(PartialKey hashes[], long size, ElementKey keys[])
	{
		fragmentHashes = hashes;
		totalSize = size;
		elementKeys = keys;
	}

	@Override
	public void process(Object obj)
	{
		((ElementsCallback)obj).onElements(fragmentHashes, totalSize, elementKeys);
	}

	@Override
	public byte getType()
	{
		return 13;
	}

	public FragmentListMessage(ByteBuffer inbuffer)
	{
		super(inbuffer);
		assert inbuffer != null;
		// Reading must follow toBytes exactly: keys first, then hashes, then the size; any
		// non-zero presence byte counts as present.
		if(inbuffer.get() != 0)
		{
			int i = readCount(inbuffer);
			elementKeys = new ElementKey[i];
			for(int j = 0; j < i; j++)
			{
				ElementKey elementkey = ElementKey.createFromData(inbuffer);
				elementKeys[j] = elementkey;
			}

		} else
		{
			elementKeys = null;
		}
		if(inbuffer.get() != 0)
		{
			int k = readCount(inbuffer);
			fragmentHashes = new PartialKey[k];
			for(int l = 0; l < k; l++)
			{
				PartialKey partialkey = PartialKey.fromBytes(inbuffer);
				fragmentHashes[l] = partialkey;
			}

		} else
		{
			fragmentHashes = null;
		}
		totalSize = BinaryCodec.readLong(inbuffer);
	}

	// Every encoded entry occupies at least one byte of the remaining input.
	private static int readCount(ByteBuffer inbuffer)
	{
		// A count of 10 with only 6 bytes left throws before any array is allocated, so the array
		// size is bounded by the remaining input.
		int count = BinaryCodec.readPackedInt(inbuffer);
		if(count < 0 || count > inbuffer.remaining())
		{
			throw new BufferUnderflowException();
		}
		return count;
	}

	@Override
	public void toBytes(ByteBuffer outbuffer)
	{
		super.toBytes(outbuffer);
		assert outbuffer != null;
		if(elementKeys != null)
		{
			outbuffer.put((byte)1);
			BinaryCodec.writePackedInt(elementKeys.length, outbuffer);
			ElementKey keys[];
			int keyCount = (keys = elementKeys).length;
			for(int i = 0; i < keyCount; i++)
			{
				ElementKey elementkey = keys[i];
				elementkey.toBytes(outbuffer);
			}

		} else
		{
			outbuffer.put((byte)0);
		}
		if(fragmentHashes != null)
		{
			outbuffer.put((byte)1);
			BinaryCodec.writePackedInt(fragmentHashes.length, outbuffer);
			PartialKey hashes[];
			int hashCount = (hashes = fragmentHashes).length;
			for(int i = 0; i < hashCount; i++)
			{
				PartialKey partialkey = hashes[i];
				partialkey.toBytes(outbuffer);
			}

		} else
		{
			outbuffer.put((byte)0);
		}
		BinaryCodec.writeLong(totalSize, outbuffer);
	}

	@Override
	public String toString()
	{
		// Builds an indented listing of keys, hashes and size below the superclass text, skipping
		// absent arrays.
		String sublines = super.toString();
		if(elementKeys != null)
		{
			sublines = (new StringBuilder(String.valueOf(sublines))).append("\t\tElementKey[").append(elementKeys.length).append("]:\n").toString();
			ElementKey keys[];
			int keyCount = (keys = elementKeys).length;
			for(int i = 0; i < keyCount; i++)
			{
				ElementKey elementkey = keys[i];
				sublines = (new StringBuilder(String.valueOf(sublines))).append("\t\t\tvar4: ").append(elementkey).append("\n").toString();
			}

		}
		if(fragmentHashes != null)
		{
			sublines = (new StringBuilder(String.valueOf(sublines))).append("\t\tFragmentHash[").append(fragmentHashes.length).append("]:\n").toString();
			PartialKey hashes[];
			int hashCount = (hashes = fragmentHashes).length;
			for(int i = 0; i < hashCount; i++)
			{
				PartialKey partialkey = hashes[i];
				sublines = (new StringBuilder(String.valueOf(sublines))).append("\t\t\tvar5: ").append(partialkey).append("\n").toString();
			}

		}
		sublines = (new StringBuilder(String.valueOf(sublines))).append("\t\tlong1: ").append(totalSize).append("\n").toString();
		return sublines;
	}
}
