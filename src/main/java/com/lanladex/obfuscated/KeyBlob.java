/*
 * Connection over a global address: write emits only the address bytes, getCode returns the stored
 * type whatever address is passed, and register and onPing do nothing.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class KeyBlob extends GlobalAddress implements Connection {

	public KeyBlob(SimpleAddress n, byte type) {
		super(n, type);

	}

	public void write(ByteBuffer bb, SimpleAddress n, byte type) {
		// type must be 0 or 1; n is not used.
		assert type == 0 || type == 1;
		getAddress().toBytes(bb);
	}

	public void register(Network network) {

	}

	public byte getCode(SimpleAddress n) {
		return getType();
	}

	public void onPing(PingMessage ping) {

	}
}
