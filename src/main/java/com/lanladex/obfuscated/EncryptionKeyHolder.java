/*
 * Holds a fresh CipherKey made for the given key, its encoded bytes, and those bytes signed with
 * that key; with a null key all four fields stay null.
 */
package com.lanladex.obfuscated;

public class EncryptionKeyHolder {
	private final VersionedPrivateKey publicKey;
	private final CipherKey symmetricKey;
	private final byte[] keyBytes;
	private final byte[] encryptedKeyBytes;

	public EncryptionKeyHolder(VersionedPrivateKey key) {
		this.publicKey = key;
		if (key == null) {
			symmetricKey = null;
			keyBytes = null;
			encryptedKeyBytes = null;
		} else {
			this.symmetricKey = CipherKey.createNew();
			this.keyBytes = encodeKey(this.symmetricKey);
			this.encryptedKeyBytes = key.sign(keyBytes);
		}
	}

	/**
	 * Serializes the cipher key, runs it through encrypt on DefaultsFactory.getAltTheme(), and
	 * copies the remaining bytes into an array.
	 */
	private static byte[] encodeKey(CipherKey cipherKey) {
		return ByteCodecUtil.readRemaining(DefaultsFactory.getAltTheme()
				.encrypt(cipherKey.toSerializedBuffer()));
	}

	public VersionedPrivateKey getPublicKey() {
		return publicKey;
	}

	public CipherKey getSymmetricKey() {
		return symmetricKey;
	}

	public byte[] getKeyBytes() {
		return keyBytes;
	}

	public byte[] getEncryptedKeyBytes() {
		return encryptedKeyBytes;
	}
}
