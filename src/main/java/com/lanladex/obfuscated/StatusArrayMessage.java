/*
 * Record of type 0x14 carrying one int count, written after the superclass data and partitioned
 * under PartitioningKey.ZERO.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StatusArrayMessage extends AbstractRecordType implements ElementBatchListener {

	private int count;

	private AddressListInstruction items;

	public StatusArrayMessage(int count) {
		super();
		this.count = count;
	}

	public byte getType() {
		return (byte) 0x14;
	}

	public final boolean needsReplicationDecider() {
		return false;
	}

	/**
	 * The address batch is held only in memory; toBytes and the ByteBuffer constructor carry the
	 * count alone.
	 */
	public void onBatch(NetworkAddress[] items) {
		this.items = new AddressListInstruction(items);
	}

	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public StatusArrayMessage(ByteBuffer bb) {
		super(bb);
		assert bb != null;
		count = BinaryCodec.readIntPlain(bb);
	}

	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;
		BinaryCodec.writeInt(count, bb);
	}

	public String toString() {
		String s = super.toString();
		return s + "\t\tint1: " + count + "\n";
	}

}
