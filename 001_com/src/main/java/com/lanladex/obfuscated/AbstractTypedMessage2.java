package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Base class for messages built through MessageFactory. All of them report MessageFactory's type
 * code.
 */
public abstract class AbstractTypedMessage2 extends RmiMessage {

	public AbstractTypedMessage2() {
	}

	public final SequencedMessage createFromBytes(ByteBuffer buffer) {
		return (SequencedMessage) MessageFactory.createFromBuffer(buffer);
	}

	public byte getRawType() {
		return MessageFactory.TYPE_CODE;
	}

	public AbstractTypedMessage2(ByteBuffer buffer) {
		super(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}
}
