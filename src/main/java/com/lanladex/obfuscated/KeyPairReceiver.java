package com.lanladex.obfuscated;

/**
 * Receives the key pair of an AsymmetricKeyPairMessage reply.
 */
public interface KeyPairReceiver extends RemoteErrorListener {
	void onKeyPair(VersionedPrivateKey privateKey, VerifyingKey publicKey);
}
