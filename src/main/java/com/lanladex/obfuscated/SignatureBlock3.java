// Request of type 54 (ElementFactory): a signature block; its reply, Record55 (type 55), hands back the user's quota through EventHandler.handleEvent. Layout of our own: a presence byte, then the signature.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignatureBlock3 extends BaseMessage implements EventHandler {

	private Signature signature;

	private Record55 result;

	public SignatureBlock3(Signature signature) {
		this.signature = signature;
	}

	@Override
	public byte getType() {
		return 54;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void handleEvent(UserQuota message) {
		this.result = new Record55(message);
	}

	public Record55 getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public SignatureBlock3(ByteBuffer in) {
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
