/*
 * Per-node earnings as two parallel arrays, where amounts[i] belongs to nodeIds[i]. The binary
 * form is a version byte of 1, a packed count, then for each entry an 8-byte amount followed by a
 * 4-byte node id.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class NodeEarnings
{
	private int[] nodeIds;
	private long[] amounts;

	public NodeEarnings()
	{
		nodeIds = new int[0];
		amounts = new long[0];
	}

	public NodeEarnings(int[] nodeIds, long[] amounts)
	{
		// The arrays are kept by reference and returned as is by the getters; equals and toBytes
		// index nodeIds by amounts.length, so both must be the same length.
		this.nodeIds = nodeIds;
		this.amounts = amounts;
	}

	public NodeEarnings(ByteBuffer in)
	{
		byte version = in.get();
		assert (version == 1);

		int length = BinaryCodec.decodeVarInt(in);
		// Each entry needs 12 bytes, so with 30 bytes remaining the limit is 30/12 = 2 and a count
		// of 3 is rejected before any array is allocated.
		if (length < 0 || length > in.remaining() / 12)
		{
			throw new BufferUnderflowException();
		}
		amounts = new long[length];
		nodeIds = new int[length];

		for (int i = 0; i < length; i++)
		{
			amounts[i] = in.getLong();
			nodeIds[i] = in.getInt();
		}
	}

	public int[] getNodeIds()
	{
		return this.nodeIds;
	}

	public long[] getAmounts()
	{
		return this.amounts;
	}

	public long getTotalEarned()
	{
		long sum = 0;
		for (long l : amounts)
		{
			// Long addition wraps on overflow without error.
			sum += l;
		}
		return sum;
	}

	public boolean equals(Object obj)
	{
		NodeEarnings other = (NodeEarnings) obj;
		if (other.amounts.length != amounts.length)
		{
			return false;
		}

		for (int i = 0; i < amounts.length; i++)
		{
			if ((amounts[i] != other.amounts[i])
					|| (nodeIds[i] != other.nodeIds[i]))
			{
				return false;
			}
		}

		return true;
	}

	public int hashCode()
	{
		return Arrays.hashCode(nodeIds) ^ Arrays.hashCode(amounts);
	}

	public String toString()
	{
		return "Earned: " + ByteFormat.formatByteSize(getTotalEarned()) + " from "
				+ amounts.length + " different nodes";
	}

	public void toBytes(ByteBuffer buffer)
	{
		buffer.put(((byte) (1)));
		BinaryCodec.encodePackedInt(buffer, amounts.length);
		for (int i = 0; i < amounts.length; i++)
		{
			buffer.putLong(amounts[i]);
			buffer.putInt(nodeIds[i]);
		}
	}

	public static NodeEarnings fromBytes(ByteBuffer buffer)
	{
		return new NodeEarnings(buffer);
	}
}
