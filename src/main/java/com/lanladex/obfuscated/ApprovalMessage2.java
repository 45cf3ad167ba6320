/*
 * A sequenced message of type 61 that carries an optional ItemArrayMessage and hands it to an
 * ErrorListener's handleApproval when processed. On the wire the superclass fields come first,
 * then a presence byte (0 for null, 1 otherwise), then the array as written by its own toBytes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ApprovalMessage2 extends SequencedMessage {
	private ItemArrayMessage approval;

	public ApprovalMessage2(final ItemArrayMessage approval) {
		this.approval = approval;
	}

	@Override
	public void process(final Object processor) {
		((ErrorListener) processor).handleApproval(this.approval);
	}

	@Override
	public byte getType() {
		return TYPE;
	}

	private static final byte TYPE = 61;

	public ApprovalMessage2(final ByteBuffer in) {
		super(in);
		assert in != null;
		final byte flag = in.get();
		// Any nonzero flag byte counts as present, and the payload is read back through the
		// general serializer, so that must read exactly what ItemArrayMessage.toBytes writes.
		if (flag == 0) {
			this.approval = null;
		} else {
			this.approval = (ItemArrayMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(in);
		}
	}

	@Override
	public void toBytes(final ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.approval == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.approval.toBytes(out);
		}
	}

	@Override
	public String toString() {
		String result;
		result = super.toString();
		result += "\t\tapproval0: " + this.approval + "\n";
		return result;
	}
}
