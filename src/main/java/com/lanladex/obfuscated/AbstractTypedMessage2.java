package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Base class for messages built through PacketFactory3. All of them report PacketFactory3's type
 * code.
 */
public abstract class AbstractTypedMessage2 extends RmiMessage {

	public AbstractTypedMessage2() {
	}

	public final SequencedMessage createFromBytes(ByteBuffer buffer) {
		return (SequencedMessage) PacketFactory3.decodePacket(buffer);
	}

	public byte getRawType() {
		return PacketFactory3.metaType;
	}

	public AbstractTypedMessage2(ByteBuffer buffer) {
		super(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}
}
