/*
 * Carries an optional quota record as a sequenced message with type code 73. Processing hands the
 * quota to the handler, which must be a QuotaInfoConsumer.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class UserQuotaMessage2 extends SequencedMessage {

	private QuotaInfo quota;

	public UserQuotaMessage2(QuotaInfo quota) {
		super();
		this.quota = quota;
	}

	@Override
	public void process(Object h) {
		((QuotaInfoConsumer)h).setSource(this.quota);
	}

	@Override
	public byte getType() {
		return 73;
	}

	public UserQuotaMessage2(ByteBuffer is) {
		super(is);
		assert is != null;
		// A presence byte precedes the quota: zero means null. It must match the order used in
		// toBytes.
		boolean nonNull = is.get()!=0;
		if (nonNull) {
			this.quota=QuotaInfo.fromBuffer(is);
		} else {
			this.quota=null;
		}
	}

	@Override
	public void toBytes(ByteBuffer os) {
		// The base fields are written first because the buffer constructor reads them through
		// super(is) before it reads the presence byte.
		super.toBytes(os);
		assert os != null;
		if (this.quota==null) {
			os.put((byte)0);
		} else {
			os.put((byte)1);
			this.quota.toBytes(os);
		}
	}

	@Override
	public String toString() {
		String result=super.toString();
		result+="\t\tuserquota20: "+this.quota+"\n";
		return result;

	}
}
