// Request of type 116 (ElementFactory): a code as a string; its reply, AbstractCodeMessage (type 117), hands back a BaseDataMessage through AbstractCodeHandler, as NamedStringsMessage gets its AbstractCodeOperation. Layout of our own: a presence byte, then the code as UTF-8.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StringCodeMessage extends BaseMessage implements AbstractCodeHandler {

	private String code;

	private AbstractCodeMessage result;

	public StringCodeMessage(String code) {
		this.code = code;
	}

	@Override
	public byte getType() {
		return 116;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void handleAbstractCode(BaseDataMessage message) {
		this.result = new AbstractCodeMessage(message);
	}

	public AbstractCodeMessage getResult() {
		return result;
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	public StringCodeMessage(ByteBuffer in) {
		super(in);
		assert in != null;
		this.code = in.get() == 0 ? null : BinaryCodec.readUtf8String(in);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.code == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			BinaryCodec.writeUtf8String(this.code, out);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tcode: " + code + "\n";
	}
}
