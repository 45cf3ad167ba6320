package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * One usage quantum: a stored content, described by its header, and the keys of the elements that
 * use it. Its size is the size of the content.
 */
public class KeyTable {

	private DataNode header;

	private KeyKey[] keys;

	public KeyTable(DataNode header, KeyKey[] keys) {
		this.header = header;
		this.keys = keys;
	}

	/**
	 * Reads the layout written by toBytes: version byte 1, the header, the packed key count, then
	 * that many keys. A count above the remaining bytes fails before the array is allocated.
	 */
	public static KeyTable fromBuffer(ByteBuffer buffer) {
		byte version = buffer.get();
		assert version == 1;
		DataNode header = DataNode.deserialize(buffer);
		int count = BinaryCodec.readPackedInt(buffer);
		if (count < 0 || count > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		KeyKey[] keys = new KeyKey[count];
		for (int i = 0; i < count; i++) {
			keys[i] = KeyKey.createFromData(buffer);
		}
		return new KeyTable(header, keys);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);
		header.toBytes(buffer);
		BinaryCodec.writePackedInt(keys.length, buffer);
		for (KeyKey key : keys) {
			key.toBytes(buffer);
		}
	}

	public DataNode getHeader() {
		return header;
	}

	public KeyKey[] getKeys() {
		return keys;
	}

	public long getSize() {
		return header.getSize();
	}

	@Override
	public String toString() {
		return header + ", used by " + keys.length + " keys";
	}
}
