package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class AbstractTypedMessage extends RmiMessage {

	public AbstractTypedMessage() {
		super();
	}

	/**
	 * Decoding goes through MessageDecoder. Any other result type fails with ClassCastException.
	 */
	public final SequencedMessage createFromBytes(ByteBuffer bb) {
		return (SequencedMessage) MessageDecoder.decode(bb);
	}

	public byte getRawType() {
		return MessageDecoder.LIST_CODE;
	}

	public AbstractTypedMessage(ByteBuffer bb) {
		super(bb);
	}

	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
	}

}
