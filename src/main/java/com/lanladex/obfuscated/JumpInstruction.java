/*
 * Arrival record that adds an integer jump target, serialized after the ArrivalRecord fields.
 * written turns true once toBytes has run and stays false for instances read from a buffer.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class JumpInstruction extends ArrivalRecord {

	private int jumpTarget;
	private boolean written;

	public JumpInstruction(TimedMessage request, MessageHeader header, BitVector arrived, int nextSequence, int jumpTarget) {

		super(request, header, arrived, nextSequence);

		this.jumpTarget = jumpTarget;
		this.written = false;
	}

	public int getJumpTarget() {
		return jumpTarget;
	}

	public boolean isWritten() {
		return written;
	}

	@Override
	public byte getType() {
		return -6;
	}

	public JumpInstruction(ByteBuffer bb) {

		super(bb);

		assert (bb != null);

		jumpTarget = BinaryCodec.readIntPlain(bb);
	}

	@Override
	public void toBytes(ByteBuffer bb) {

		super.toBytes(bb);

		assert (bb != null);

		BinaryCodec.writeInt(jumpTarget, bb);
		// Set only after the target has been written, so it marks that this instance was
		// serialized at least once.
		written = true;
	}

	@Override
	public String toString() {

		String str = super.toString();

		str = (str + ("\t\tjump: " + jumpTarget + "\n"));

		return str;
	}

}
