/*
 * Carries an optional ItemArrayMessage approval that process hands to a RemoteEventListener2.
 * Serialization writes the superclass fields first, then a presence byte, then the approval if
 * there is one.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ApprovalMessage8 extends SequencedMessage {

	private ItemArrayMessage approval;

	public ApprovalMessage8(ItemArrayMessage approval) {
		this.approval = approval;
	}

	/**
	 * The vertex must be a RemoteEventListener2, or the cast throws ClassCastException.
	 */
	@Override
	public void process(Object vertex) {
		((RemoteEventListener2) vertex).onEvent(approval);
	}

	@Override
	public byte getType() {
		return 29;
	}

	/**
	 * A single presence byte, 0 for null and anything else for present, precedes the optional
	 * approval. This must mirror toBytes.
	 */
	public ApprovalMessage8(ByteBuffer buf) {
		// Reading the superclass fields first keeps the same order that toBytes writes.
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			approval = null;
		} else {
			approval = (ItemArrayMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (approval == null) {
			buf.put((byte) 0);
		} else {
			// Writing 1 marks the approval as present, since the reader treats any nonzero byte
			// that way.
			buf.put((byte) 1);
			approval.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tapproval0: " + approval + "\n";
		return result;
	}
}
