package com.lanladex.obfuscated;

/**
 * Simple class to return a pair of private and public keys
 */
public class CipherPair {
	private byte key;
	private VersionedPrivateKey encoder;
	private VerifyingKey decoder;

	public CipherPair() {
		this(2048);
	}

	public CipherPair(int keySize) {
		RsaKeyPair keyPair = CryptoUtil.generateKeyPair(keySize);
		// key version taken from the low bits of the current time
		key = (byte)System.nanoTime();
		encoder = new VersionedPrivateKey((RsaPrivateCrtKey)keyPair.getPrivateKey(),key);
		decoder = new VerifyingKey((RsaPublicKey)keyPair.getPublicKey(),key);
	}

	public CipherPair(VersionedPrivateKey enc, VerifyingKey dec) {
		// The version is stored here but never passed to the supplied keys.
		this.key = (byte)System.nanoTime();
		encoder = enc;
		decoder = dec;
	}

	public VersionedPrivateKey getEncoder() {
		return encoder;
	}

	public VerifyingKey getDecoder() {
		return decoder;
	}
}
