/*
 * Base item with type 12, no replication decider and the ZERO partitioning key. Its binary form is
 * just the parent's: the ByteBuffer constructor and toBytes only defer to BaseItem. The toggle
 * state set by setOn lives only in memory.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * represents a textual element in a wizard.
 */
public class TextElement extends BaseItem implements Togglable {

	/** toggle state */
	private BooleanMessage holder;

	public TextElement() {
	}

	@Override
	public byte getType() {
		return 12;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void setOn(boolean on) {
		this.holder = new BooleanMessage(on);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public TextElement(ByteBuffer src) {
		super(src);
		assert src != null;
	}

	@Override
	public void toBytes(ByteBuffer dst) {
		super.toBytes(dst);
		assert dst != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
