package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Request of type 10 carrying a string; the reply is an ElementKeyPairPacket (type 11) that hands
 * the two keys to the ElementKeyListener3 of the call.
 */
public class StringElement extends BaseMessage implements ElementKeyListener3 {
	private String text;
	private ElementKeyPairPacket reply;

	public StringElement(String text) {
		this.text = text;
	}

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public final boolean needsReplicationDecider() {
		return false;
	}

	public void onKeyChange(ElementKey current, ElementKey replacement) {
		this.reply = new ElementKeyPairPacket(current, replacement);
	}

	@Override
	public PartitioningKey getMessageType() {
		return PartitioningKey.ZERO;
	}

	/**
	 * Each field is preceded by a presence byte: 0 means null, anything else means the value
	 * follows. The read order must match toBytes: text.
	 */
	public StringElement(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			this.text = null;
		} else {
			this.text = BinaryCodec.readUtf16String(buf);
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.text == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writeUtf16String(this.text, buf);
		}
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\ttext: " + this.text + "\n";
		return s;
	}
}
