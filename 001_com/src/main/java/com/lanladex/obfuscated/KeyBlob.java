package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class KeyBlob extends GlobalAddress implements Connection {

	public KeyBlob(SimpleAddress n, byte type) {
		super(n, type);

	}

	/**
	 * Writes only the address; the type byte is checked by an assertion but never written here.
	 */
	public void writeBody(ByteBuffer bb, SimpleAddress n, byte type) {
		assert type == 0 || type == 1;
		getAddress().toBytes(bb);
	}

	public void onEvent(NetworkEvent event) {

	}

	public byte typeCode(SimpleAddress n) {
		return getType();
	}

	public void onRemoved(PingMessage ping) {

	}
}
