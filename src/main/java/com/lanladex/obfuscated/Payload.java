package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 123 to a SignatureMessage, carrying an optional quota; processing hands the quota to
 * the ListenerCallback of the call.
 */
public class Payload extends SequencedMessage {

	private QuotaInfo quota;

	public Payload(QuotaInfo quota) {
		super();
		this.quota = quota;
	}

	@Override
	public void process(Object h) {
		((ListenerCallback) h).handleEvent(this.quota);
	}

	@Override
	public byte getType() {
		return 123;
	}

	public Payload(ByteBuffer is) {
		super(is);
		assert is != null;
		// A presence byte precedes the quota: zero means null. It must match the order used in
		// toBytes.
		boolean nonNull = is.get() != 0;
		if (nonNull) {
			this.quota = QuotaInfo.fromBuffer(is);
		} else {
			this.quota = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer os) {
		super.toBytes(os);
		assert os != null;
		if (this.quota == null) {
			os.put((byte) 0);
		} else {
			os.put((byte) 1);
			this.quota.toBytes(os);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tquotainfo: " + this.quota + "\n";
		return result;
	}
}
