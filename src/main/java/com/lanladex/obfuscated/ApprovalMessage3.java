package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ApprovalMessage3 extends SequencedMessage {

	private ItemArrayMessage approval;

	public ApprovalMessage3(final ItemArrayMessage approval) {
		this.approval = approval;
	}

	@Override
	public void process(final Object h) {
		((ItemListener4) h).handleEvent(approval);
	}

	public byte getType() {
		return 3;
	}

	public ApprovalMessage3(final ByteBuffer in) {
		super(in);
		assert in != null;
		// A flag byte comes first: 0 means no approval, anything else means a serialized
		// ItemArrayMessage follows. toBytes must write the same order.
		final byte b = in.get();
		if (b == 0) {
			approval = null;
		} else {
			approval = (ItemArrayMessage) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(in);
		}
	}

	public void toBytes(final ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (approval == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			approval.toBytes(out);
		}
	}

	public String toString() {
		String result = super.toString();
		return result + "\t\tapproval0: " + approval + "\n";
	}
}
