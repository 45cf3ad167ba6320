/*
 * Message base that carries a MessageHeader after the fields of TaggedRecord2: the ByteBuffer
 * constructor reads the parent fields first and then the header, and toBytes writes them in the
 * same order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class RefMessage extends TaggedRecord2  {
	private MessageHeader header;

	public RefMessage(MessageHeader header) {
		assert header != null;
        this.header = header;
    }

    public MessageHeader getHeader() {
        return header;
    }

	public RefMessage(ByteBuffer bb) {
        super(bb);
		assert bb != null;
		header = MessageHeader.read(bb);
    }

	@Override
	public void toBytes(ByteBuffer dst) {
        super.toBytes(dst);
		assert dst != null;
		assert header != null;
		header.toBytes(dst);
    }

	@Override
	public String toString() {
        String s = super.toString();
        s += "\t\tref: " + header + "\n";
        return s;
    }

}
