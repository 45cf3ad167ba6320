/*
 * Message base adding a sending time and a tick to a reference node. The buffer constructor and
 * toBytes must mirror each other: the base part first, then the sending time, then the tick, so
 * reordering either side breaks round-trips. A header-built message starts with a fresh
 * sending-time holder.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class TimedMessage extends ReferenceNode {

	private IntHolder sendingTime;

	private int tick;

	public TimedMessage(final MessageHeader header, final int pTick) {
		super(header);
		tick = pTick;
		sendingTime = new IntHolder();
	}

	public int getSendingTime() {
		return sendingTime.getValue();
	}

	public int getTick() {
		return tick;
	}

	public abstract boolean isValid();

	public TimedMessage(final ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		Object helper;
		helper = IntHolder.fromBytes(buffer);
		sendingTime = (IntHolder)helper;
		helper = IntSerializer.read(buffer);
		tick = (Integer)helper;

	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		assert sendingTime != null;
		sendingTime.toBytes(buffer);
		IntSerializer.write(tick, buffer);

	}

	@Override
	public String toString() {
		String retVal = super.toString();

		retVal += "\t\tsendingTime: " + sendingTime + "\n";
		retVal += "\t\ttick: " + tick + "\n";

		return retVal;

	}

}
