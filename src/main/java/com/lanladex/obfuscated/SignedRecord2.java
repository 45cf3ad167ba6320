// Request of type 64 (ElementFactory): a signature; its reply, StatusMessage (type 65), hands back a BaseDataMessage through BaseMessageListener (an interface nothing else implemented). Layout of our own: a presence byte, then the signature.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignedRecord2 extends BaseMessage implements BaseMessageListener {

	private Signature signature;

	private StatusMessage result;

	public SignedRecord2(Signature signature) {
		this.signature = signature;
	}

	@Override
	public byte getType() {
		return 64;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onMessage(BaseDataMessage motd) {
		this.result = new StatusMessage(motd);
	}

	public StatusMessage getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public SignedRecord2(ByteBuffer in) {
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
