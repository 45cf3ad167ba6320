/*
 * Message that carries one boolean, with type code 27. process hands the value to a
 * ConnectionCallback's setOn. The buffer constructor and toBytes read and write the value after
 * the base class fields, in the same order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BooleanAttribute extends SequencedMessage {

	private boolean value;

	public BooleanAttribute(boolean value) {
		this.value = value;
	}

	@Override
	public void process(Object key) {
		((ConnectionCallback) key).setOn(value);
	}

	@Override
	public byte getType() {
		return 27;
	}
	
	public BooleanAttribute(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		value = BinaryCodec.readBoolean(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		BinaryCodec.writeBoolean(value, buffer);
	}
	
	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tboolean0: " + value + "\n";
		return result;
	}
	
	

}
