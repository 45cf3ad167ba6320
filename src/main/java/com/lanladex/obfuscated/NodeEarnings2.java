/*
 * Holds per-node earnings as three index-aligned arrays: node ids, byte amounts and rates. Totals
 * are sums over the amounts, optionally skipping one node. writeBody stores each non-null array as
 * a tagged attribute with a packed length. readBody matches the tags and checks each length
 * against the remaining buffer before allocating.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class NodeEarnings2 extends SerializableMessage {

	private int[] nodeIds;

	private long[] amounts;

	private double[] rates;

	public NodeEarnings2(int[] nodeIds, long[] amounts, double[] rates) {
		this.nodeIds = nodeIds;
		this.amounts = amounts;
		this.rates = rates;
	}

	public NodeEarnings2(NodeEarnings fb) {
		this.nodeIds = fb.getNodeIds();
		this.amounts = fb.getAmounts();
		// Rates are zero-filled and sized to match the node ids.
		this.rates = new double[this.nodeIds.length];
	}

	public int[] getNodeIds() {
		return this.nodeIds;
	}

	public long[] getAmounts() {
		return this.amounts;
	}

	public double[] getRates() {
		return this.rates;
	}

	public NodeId[] toNodeIdArray() {
		NodeId[] ids = new NodeId[this.nodeIds.length];
		for (int i = 0; i < this.nodeIds.length; i++) {
			ids[i] = new NodeId(this.nodeIds[i]);
		}
		return ids;
	}

	public long getTotal() {
		// With amounts {5, 7} the total is 12.
		long result = 0L;
		for (long a : this.amounts) {
			result += a;
		}
		return result;
	}

	public long getTotalExcluding(NodeId exclude) {
		// A null node means nothing is excluded, so the full total is returned.
		if (exclude == null) {
			return getTotal();
		}
		long result = 0L;
		for (int i = 0; i < this.nodeIds.length; i++) {
			// With ids {1, 2}, amounts {5, 7} and node 2 excluded, the result is 5.
			if (this.nodeIds[i] != exclude.toInt()) {
				result += this.amounts[i];
			}
		}
		return result;
	}

	public long getFirstAmountExcluding(NodeId excludedId) {
		// Unlike getTotalExcluding, a null node gives 0 here rather than the first amount.
		if (excludedId == null) {
			return 0;
		}
		for (int i = 0; i < this.nodeIds.length; i++) {
			// With ids {2, 3}, amounts {5, 7} and node 2 excluded, the result is 7.
			if (this.nodeIds[i] != excludedId.toInt()) {
				return this.amounts[i];
			}
		}
		return 0;

	}

	@Override
	public boolean equals(Object fb) {
		NodeEarnings2 that = (NodeEarnings2) fb;
		// Only the amounts lengths are compared, and nodeIds and rates are read at the same
		// indexes, so all three arrays must be at least as long as amounts.
		if (that.amounts.length == this.amounts.length) {
			for (int i = 0; i < this.amounts.length; i++) {
				if (this.amounts[i] != that.amounts[i]
						|| this.nodeIds[i] != that.nodeIds[i]
						|| this.rates[i] != that.rates[i]) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return new HashCodeCalculator().addIntArray(this.nodeIds).addLongArray(
				this.amounts).addDoubleArray(this.rates).toHashCode();
	}

	@Override
	public String toString() {
		return "Earned: " + ByteFormat.formatByteSize(getTotal()) + " from "
				+ this.amounts.length + " different nodes";
	}

	@Override
	public short getType() {
		return 320;
	}

	public NodeEarnings2() {
		// Do nothing
	}

	@Override
	public int readBody(ByteBuffer buf) {
		int start = super.readBody(buf);
		// A single byte holds the number of attributes that follow.
		byte count = buf.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(buf);
			int attributeName = buf.getInt();
			int base2 = buf.position();
			switch (attributeName) {
			case -1310336393:
				// A corrupt length such as 1000 with 200 bytes remaining throws
				// BufferUnderflowException before anything is allocated.
				int len = checkedLength(BinaryCodec.readPackedInt(buf), buf);
				long[] ret = new long[len];
				for (int n = 0; n < ret.length; n++) {
					long subval = BinaryCodec.readLong(buf);
					ret[n] = subval;
				}
				this.amounts = ret;
				break;
			case -400054368:
				len = checkedLength(BinaryCodec.readPackedInt(buf), buf);
				double[] ret2 = new double[len];
				for (int n = 0; n < ret2.length; n++) {
					double subval = BinaryCodec.readDouble(buf);
					ret2[n] = subval;
				}
				this.rates = ret2;
				break;
			case 104993457:
				len = checkedLength(BinaryCodec.readPackedInt(buf), buf);
				int[] ret3 = new int[len];
				for (int n = 0; n < ret3.length; n++) {
					int subval = BinaryCodec.readIntPlain(buf);
					ret3[n] = subval;
				}
				this.nodeIds = ret3;
				break;
			default:
				addEntry(buf, length, attributeName, start);
				break;
			}
			// Check read length.
			checkReadLength(buf, base2, length, attributeName);
		}
		// The extra 1 covers the attribute-count byte.
		return start + 1;
	}

	/**
	 * A loose bound that counts bytes rather than elements, but it rejects negative sizes and
	 * sizes larger than the rest of the buffer.
	 */
	private static int checkedLength(int len, ByteBuffer buf) {
		if (len < 0 || len > buf.remaining()) {
			throw new BufferUnderflowException();
		}
		return len;
	}

	@Override
	public int writeBody(ByteBuffer buf) {
		int start = super.writeBody(buf);
		byte count = 0;
		// Reserves the count byte that writeEntries fills after the optional arrays are written.
		int attrOffset = reserveByte(buf);
		if (this.amounts != null) {
			count++;
			int base = reserveLength(buf, -1310336393);
			BinaryCodec.writePackedInt(this.amounts.length, buf);
			for (long subval : this.amounts) {
				BinaryCodec.writeLong(subval, buf);
			}
			patchLength(buf, base);
		}
		if (this.nodeIds != null) {
			count++;
			int base = reserveLength(buf, 104993457);
			BinaryCodec.writePackedInt(this.nodeIds.length, buf);
			for (int subval : this.nodeIds) {
				BinaryCodec.writeInt(subval, buf);
			}
			patchLength(buf, base);
		}
		if (this.rates != null) {
			count++;
			int base = reserveLength(buf, -400054368);
			BinaryCodec.writePackedInt(this.rates.length, buf);
			for (double subval : this.rates) {
				BinaryCodec.writeDouble(subval, buf);
			}
			patchLength(buf, base);
		}
		writeEntries(buf, count, attrOffset, start);
		return start + 1;
	}
}
