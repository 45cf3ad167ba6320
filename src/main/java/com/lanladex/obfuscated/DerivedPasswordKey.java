/*
 * A password key variant that reports type code 3 and a fixed length of 32 bytes. The buffer and
 * byte-array constructors hand their data to the base class, while the string constructors go
 * through deriveKey with a length of 32.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class DerivedPasswordKey extends PasswordKey {
	public DerivedPasswordKey() {

	}

	public DerivedPasswordKey(ByteBuffer bb) {
		super(bb);
	}

	public DerivedPasswordKey(ByteBuffer bb, byte typeCode) {
		super(bb, typeCode);
	}

	public DerivedPasswordKey(byte[] keyData) {
		super(keyData);
	}

	public DerivedPasswordKey(String password) {
		this("", password);
	}

	public DerivedPasswordKey(String username, String password) {
		super(deriveKey(username, password, 32));
		throw new RuntimeException();
	}

	@Override
	public byte getTypeCode() {
		return (byte)3;
	}

	@Override
	public int getByteLength() {
		return 32;
	}
}
