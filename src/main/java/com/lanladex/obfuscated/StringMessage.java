/*
 * Message type 83 carrying one optional string, which process passes to an ActionHandler2's
 * handleText. After the superclass data, the wire form is a presence byte and, if that byte is 1,
 * a UTF-16 string. toBytes and the buffer constructor mirror each other.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StringMessage extends SequencedMessage {

	private String text;

	public StringMessage(String text ) {
		this.text = text;
	}
	
	@Override
	public void process(Object handler ) {
		( ( ActionHandler2 ) handler ).handleText( text );
	}

	@Override
	public byte getType() {
		return 83;
	}

	public StringMessage(final ByteBuffer buffer) {
		super(buffer);

		assert buffer != null;

		// a zero byte marks a null string
		if (buffer.get() == 0)
			this.text = null;
		else
			this.text = BinaryCodec.readUtf16String(buffer);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);

		assert buffer != null;

		if (this.text == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			// Written with writeUtf16String, matching readUtf16String in the buffer constructor.
			BinaryCodec.writeUtf16String(this.text, buffer);
		}
	}

	@Override
	public String toString() {
		String result;
		result = super.toString();
		result += "\t\tstring0: " + this.text + "\n";
		return result;
	}
}
