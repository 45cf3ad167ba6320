package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class BaseItem extends RmiMessage {

	public BaseItem() {
	}

	/**
	 * Any message the factory reads that is not a SequencedMessage fails the cast with ClassCastException.
	 */
	public final SequencedMessage createFromBytes(final ByteBuffer buf) {
		return (SequencedMessage) ManagementMessageFactory.readMessage(buf);
	}

	/**
	 * The raw type is the factory's server type code.
	 */
	public byte getRawType() {
		return ManagementMessageFactory.serverTypeCode;
	}

	public BaseItem(final ByteBuffer buf) {
		super(buf);
	}

	public void toBytes(final ByteBuffer buf) {
		super.toBytes(buf);
	}

}
