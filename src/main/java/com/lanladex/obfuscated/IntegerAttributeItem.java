/*
 * Item that stores one int after the base item fields in its binary form and shows it in toString.
 * handleItems keeps the given answers together with their group name.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * An item carrying a single integer attribute.
 */
public class IntegerAttributeItem extends BaseItem implements ItemsHandler {

	private int flagValue;
	private AnswerList answers;

	@Override
	public byte getType() {
		return 8;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}
	
	public void handleItems(Answer[] m, String groupName) {
		answers = new AnswerList(m, groupName);
	}
	
	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * The base constructor consumes the inherited fields first, so the int is read from the
	 * position where they end.
	 */
	public IntegerAttributeItem(ByteBuffer bb) {
		super(bb);
		assert bb != null;
		flagValue = BinaryCodec.readIntPlain(bb);
	}

	@Override
	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert bb != null;
		BinaryCodec.writeInt(flagValue, bb);
	}

	@Override
	public String toString() {
		String s = super.toString();
		return s + "\t\tint1: " + flagValue + "\n";
	}
}
