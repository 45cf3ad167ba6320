/*
 * Message with no fields beyond its base; processing it calls cancel on the listener, which must
 * be a CancellableErrorListener.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ReportState extends SequencedMessage {

	public ReportState() {
		super();
	}

	@Override
	public void process(Object listener) {
		((CancellableErrorListener) listener).cancel();
	}

	@Override
	public byte getType() {
		return 1;
	}

	/**
	 * Reads only the base fields, matching toBytes.
	 */
	public ReportState(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
