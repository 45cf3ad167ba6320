package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class SequencedRmiMessage extends RmiMessage {

	@Override
	public final SequencedMessage createFromBytes(ByteBuffer buf) {
		return (SequencedMessage) ObjectReader.readObject(buf);
	}

	@Override
	public byte getRawType() {
		return ObjectReader.quotaTypeCode;
	}

	public SequencedRmiMessage(ByteBuffer buf) {
		super(buf);
	}

	public SequencedRmiMessage() {
		super();
	}
	
	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
	}

}
