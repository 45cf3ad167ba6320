// Request of type 64 (MessageDecoder): a signature; its reply, InitializeMessage (type 65), hands back the capacity range, use depth and key usage through PayloadHolder (which nothing implemented). Layout of our own: a presence byte, then the signature.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureMessage2 extends AbstractTypedMessage implements PayloadHolder {

	private Signature signature;

	private InitializeMessage result;

	public SignatureMessage2(Signature signature) {
		this.signature = signature;
	}

	@Override
	public byte getType() {
		return 64;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void setPayload(ShortRange capacity, int maxUseDepth, KeyTable[] usage) {
		this.result = new InitializeMessage(capacity, maxUseDepth, usage);
	}

	public InitializeMessage getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public SignatureMessage2(ByteBuffer in) {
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
