/*
 * Item message type 10 carrying a single int. toBytes writes it after the base fields and the
 * buffer constructor reads it back in the same order. Answers handed to handleItems are kept in
 * labelledItems, which is not serialized.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class IntValueMessage2 extends BaseItem implements ItemsHandler {

	private int number;

	private AnswerList labelledItems;

	public IntValueMessage2(int number) {
		this.number = number;
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void handleItems(Answer[] itemIds, String response) {
		// Not part of the serialized form, so it is lost on a round trip.
		this.labelledItems = new AnswerList(itemIds, response);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public IntValueMessage2(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		// Must stay in step with the write in toBytes.
		this.number = BinaryCodec.readIntPlain(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		BinaryCodec.writeInt(this.number, buf);
	}

	@Override
	public String toString() {
		String parent = super.toString();
		return parent + "\t\tint1: " + this.number + "\n";
	}
}
