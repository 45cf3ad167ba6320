package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Signed request of type 34 carrying a string; the reply is a BufferedMessage (type 35) that
 * refreshes the Refreshable8 of the call.
 */
public class MarkedStringMessage extends BaseMessage implements Refreshable8 {
	private String text;
	private Signature startMarker;
	private Signature endMarker;
	private BufferedMessage reply;

	public MarkedStringMessage(String text, Signature signature) {
		this.text = text;
		// Start and end markers share one cloned instance, so the caller's signature is not
		// aliased.
		this.startMarker = signature.clone();
		this.endMarker = this.startMarker;
	}

	@Override
	public byte getType() {
		return 34;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return true;
	}

	public void refresh() {
		this.reply = new BufferedMessage();
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Each field is preceded by a presence byte: 0 means null, anything else means the value
	 * follows. The read order must match toBytes: startMarker, text, endMarker.
	 */
	public MarkedStringMessage(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			this.startMarker = null;
		} else {
			this.startMarker = Signature.read(buf);
		}
		if (buf.get() == 0) {
			this.text = null;
		} else {
			this.text = BinaryCodec.readUtf16String(buf);
		}
		if (buf.get() == 0) {
			this.endMarker = null;
		} else {
			this.endMarker = Signature.read(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.startMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.startMarker.toBytes(buf);
		}
		if (this.text == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writeUtf16String(this.text, buf);
		}
		if (this.endMarker == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.endMarker.toBytes(buf);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\taaaSignatureStartMarker: " + this.startMarker + "\n";
		s += "\t\ttext: " + this.text + "\n";
		s += "\t\tzzzSignatureEndMarker: " + this.endMarker + "\n";
		return s;
	}
}
