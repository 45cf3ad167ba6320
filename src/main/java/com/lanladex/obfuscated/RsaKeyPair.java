package com.lanladex.obfuscated;

/**
 * A public key with its private key.
 */
public class RsaKeyPair {

    private final PrivacyFlag publicKey;
    private final PrivacyFlag privateKey;

    public RsaKeyPair(PrivacyFlag publicKey, PrivacyFlag privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public PrivacyFlag getPublicKey() {
        return publicKey;
    }

    public PrivacyFlag getPrivateKey() {
        return privateKey;
    }
}
