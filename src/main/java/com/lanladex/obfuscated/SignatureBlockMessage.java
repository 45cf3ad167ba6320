// Request of type 46 (MessageDecoder): a signature block; its reply, QuotaAdjustmentMessage (type 47), hands back quota information through ElementListener4 (which nothing implemented). Layout of our own: a presence byte, then the signature.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureBlockMessage extends AbstractTypedMessage implements ElementListener4 {

	private Signature signature;

	private QuotaAdjustmentMessage result;

	public SignatureBlockMessage(Signature signature) {
		this.signature = signature;
	}

	@Override
	public byte getType() {
		return 46;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void handle(QuotaInfo quotaInfo) {
		this.result = new QuotaAdjustmentMessage(quotaInfo);
	}

	public QuotaAdjustmentMessage getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public SignatureBlockMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		this.signature = in.get() == 0 ? null : Signature.read(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.signature == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.signature.toBytes(out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tsignature: " + signature + "\n";
	}
}
