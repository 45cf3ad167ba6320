/*
 * Public verification key built either from an RSA key or from its encoded form in a buffer.
 * getCipher parses an encoded key lazily on first use. Equality and hashing compare the parsed
 * keys, so two buffers holding the same key give equal objects. toBytes writes marker byte 1, then
 * the type, the version, a short length and the key bytes, the layout the ByteBuffer constructor
 * reads.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class VerifyingKey extends CipherWrapper {
    private byte keyType;
    private byte[] encodedKey;
    private byte keyVersion;

    public VerifyingKey(RsaPublicKey verificationKey, byte type) {
        super();
        cipher = verificationKey;
        keyType = type;
        // Keys built in memory always carry version 1. Keys read from a buffer keep the version
        // that was stored.
        keyVersion = 1;
    }

    public VerifyingKey(ByteBuffer in) {
        byte ele = in.get();
        assert (ele == 1);

        keyType = in.get();
        keyVersion = in.get();
        // The length is read as a signed short, matching the cast in writeKey.
        int keyLength = in.getShort();

        encodedKey = new byte[keyLength];
        in.get(encodedKey);
    }

    @Override
    protected RsaPublicKey getCipher() {
        if (cipher == null) {
            cipher = CryptoUtil.parsePublicKey(encodedKey);
        }

        return cipher;
    }

    public boolean verifySignature(byte[] message, byte[] signature) {
        return CryptoUtil.verify(getCipher(), message, signature);
    }

    public byte getKeyType() {
        return keyType;
    }

    @Override
    public boolean equals(Object otherVK) {
        if (!(otherVK instanceof VerifyingKey)) {
            return false;
        }
        return ((VerifyingKey) otherVK).getCipher().equals(getCipher());
    }

    @Override
    public int hashCode() {
        return getCipher().hashCode();
    }

    public void toBytes(ByteBuffer b) {
        // A key read from a buffer is written back with its original encoding, while one built
        // from an RsaPublicKey is encoded on demand.
        byte[] keyBytes = encodedKey;
        if (keyBytes == null) {
            keyBytes = CryptoUtil.encodePublicKey(getCipher());
        }

        writeKey(b, keyBytes);
    }

    private void writeKey(ByteBuffer b, byte keyBytes[]) {
        b.put((byte) 1);
        b.put(keyType);
        b.put(keyVersion);
        b.putShort((short) keyBytes.length);
        b.put(keyBytes);

    }

    public static VerifyingKey readVerifyingKey(ByteBuffer b) {
        return new VerifyingKey(b);
    }
}
