// Reply of type 47 to a SignatureBlockMessage (MessageDecoder): carries quota information; processing hands it to the ElementListener4 it is given. Layout of our own: a presence byte, then the QuotaInfo as it writes itself.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class QuotaAdjustmentMessage extends SequencedMessage {

	private QuotaInfo quotaInfo;

	public QuotaAdjustmentMessage(QuotaInfo quotaInfo) {
		this.quotaInfo = quotaInfo;
	}

	public QuotaAdjustmentMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		quotaInfo = buffer.get() == 0 ? null : QuotaInfo.fromBuffer(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (quotaInfo == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			quotaInfo.toBytes(buffer);
		}
	}

	/**
	 * The target must be an ElementListener4, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((ElementListener4) target).handle(quotaInfo);
	}

	@Override
	public byte getType() {
		return 47;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tquotaInfo: " + quotaInfo + "\n";
	}
}
