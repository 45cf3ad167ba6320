package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class AbstractPacketMessage extends RmiMessage {

	public AbstractPacketMessage() {
		super();
	}

	/**
	 * Decoding goes through PacketFactory2. Any other result type fails with ClassCastException.
	 */
	public final SequencedMessage createFromBytes(ByteBuffer bb) {
		return (SequencedMessage) PacketFactory2.readMessage(bb);
	}

	public byte getRawType() {
		return PacketFactory2.listCheckType;
	}

	public AbstractPacketMessage(ByteBuffer bb) {
		super(bb);
	}

	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
	}

}
