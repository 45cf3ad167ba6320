/*
 * Serializable exception that accepts any type code and keeps its custom data as opaque bytes, so
 * data read for a type can be written back unchanged.
 */
package com.lanladex.rmi.exception;

import java.nio.ByteBuffer;

public class GenericSerializableException extends SerializableException {
	private short type;
	private byte[] customData;
	
	public GenericSerializableException(short type) {
		this.type = type;
	}

	@Override
	public void readCustom(ByteBuffer buffer, int customSize) {
		customData = new byte[customSize];
		buffer.get(customData);
	}
	@Override
	public void writeCustom(ByteBuffer buffer) {
		buffer.put(customData);
	}
	@Override
	public short getType() {
		return type;
	}
}
