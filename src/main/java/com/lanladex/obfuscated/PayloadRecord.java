/*
 * Message of type 7 carrying an optional ByteBlock, serialized after the SequencedMessage fields
 * as a flag byte then the block, and handed to a ContainerListener when processed.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Record that carries an optional {@link ByteBlock} payload.
 */
public class PayloadRecord extends SequencedMessage {

	private ByteBlock payload;

	public PayloadRecord(ByteBlock payload) {
		this.payload = payload;
	}

	@Override
	public void process(Object target) {
		((ContainerListener) target).notifyEvent(payload);
	}

	@Override
	public byte getType() {
		return 7;
	}

	public PayloadRecord(ByteBuffer buf) {
		super(buf);
		assert (buf != null);

		// Any nonzero flag means a block follows; toBytes writes only 0 or 1.
		byte flags = buf.get();
		if (flags == 0) {
			payload = null;
		} else {
			payload = ByteBlock.fromBuffer(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert (bb != null);

		if (payload == null) {
			bb.put((byte) 0);
		} else {
			bb.put((byte) 1);
			payload.toBytes(bb);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tbytecontainer0: " + payload + "\n";
		return result;
	}
}
