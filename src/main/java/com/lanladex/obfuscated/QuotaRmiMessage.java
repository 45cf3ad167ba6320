/*
 * Base for quota messages: all of them share one raw type code and are decoded through
 * ObjectReader, with the result cast to SequencedMessage.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class QuotaRmiMessage extends RmiMessage {

	@Override
	public final SequencedMessage createFromBytes(ByteBuffer buf) {
		return (SequencedMessage) ObjectReader.readObject(buf);
	}

	@Override
	public byte getRawType() {
		return ObjectReader.quotaTypeCode;
	}

	public QuotaRmiMessage(ByteBuffer buf) {
		super(buf);
	}

	public QuotaRmiMessage() {
		super();
	}
	
	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
	}

}
