package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Password-derived key of type 3: like PasswordKey, but with 32 key bytes.
 */
public class AlternateCipherKey extends PasswordKey {

	public AlternateCipherKey(ByteBuffer key) {
		super(key);
	}

	public AlternateCipherKey(ByteBuffer key, byte version) {
		super(key, version);
	}

	public AlternateCipherKey(String salt, String password) {
		super(deriveKey(salt, password, 32));
	}

	@Override
	public int getByteLength() {
		return 32;
	}

	@Override
	public byte getTypeCode() {
		// This code is stored with the key, so it must stay unique among key types.
		return 3;
	}
}
