/*
 * Cipher key parameter that copies the given byte range into its own array; getKey returns that
 * internal array, not a copy.
 */
package com.lanladex.obfuscated;

public class ByteArrayKey implements CipherParameters {
	private byte[] key;

	public ByteArrayKey(final byte[] key) {
		this(key, 0, key.length);
	}

	public ByteArrayKey(final byte[] key, final int keyOff, final int keyLen) {
		this.key = new byte[keyLen];

		System.arraycopy(key, keyOff, this.key, 0, keyLen);
	}

	public byte[] getKey() {
		return key;
	}
}
