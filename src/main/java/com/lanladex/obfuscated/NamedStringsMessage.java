package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Request of type 118 carrying two names; the reply is an AbstractCodeOperation (type 119) that
 * hands the code to the AbstractCodeHandler of the call.
 */
public class NamedStringsMessage extends BaseMessage implements AbstractCodeHandler {
	private String name;
	private String name2;
	private AbstractCodeOperation reply;

	public NamedStringsMessage(String name, String name2) {
		this.name = name;
		this.name2 = name2;
	}

	@Override
	public byte getType() {
		return 118;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void handleAbstractCode(BaseDataMessage message) {
		this.reply = new AbstractCodeOperation(message);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Each field is preceded by a presence byte: 0 means null, anything else means the value
	 * follows. The read order must match toBytes: name, name2.
	 */
	public NamedStringsMessage(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			this.name = null;
		} else {
			this.name = BinaryCodec.readUtf16String(buf);
		}
		if (buf.get() == 0) {
			this.name2 = null;
		} else {
			this.name2 = BinaryCodec.readUtf16String(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.name == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writeUtf16String(this.name, buf);
		}
		if (this.name2 == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writeUtf16String(this.name2, buf);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tname: " + this.name + "\n";
		s += "\t\tname2: " + this.name2 + "\n";
		return s;
	}
}
