package com.lanladex.obfuscated;

import com.lanladex.common.security.exception.KeyVersionException;

import java.nio.ByteBuffer;

import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * A cipher key encrypted with a public key, so only the holder of the matching private key can
 * read it. The public key is kept, so the same holder can be given a new key.
 */
public class EncryptedKey {
    private final VerifyingKey publicKey;
    private byte[] encrypted;

    public EncryptedKey(VerifyingKey publicKey, CipherKey key) {
        this.publicKey = publicKey;
        this.encrypted = encrypt(publicKey, key);
    }

    private EncryptedKey(VerifyingKey publicKey, byte[] encrypted) {
        this.publicKey = publicKey;
        this.encrypted = encrypted;
    }

    private static byte[] encrypt(VerifyingKey publicKey, CipherKey key) {
        ByteBuffer plain = ByteBuffer.allocate(256);
        key.toBytes(plain);
        plain.flip();
        return ByteCodecUtil.readRemaining(publicKey.encrypt(plain));
    }

    /**
     * A private key that does not match the public key fails with a KeyVersionException.
     */
    public CipherKey decrypt(VersionedPrivateKey privateKey) throws KeyVersionException {
        try {
            return CipherKey.deserialize(privateKey.decrypt(encrypted));
        } catch (InvalidCipherTextException e) {
            throw new KeyVersionException(e);
        }
    }

    public CipherKey decrypt(GeneratedKeyPair keyPair) throws KeyVersionException {
        try {
            return CipherKey.deserialize(ByteBuffer.wrap(CryptoUtil.decrypt(keyPair.getPrivateKey(), encrypted)));
        } catch (InvalidCipherTextException e) {
            throw new KeyVersionException(e);
        }
    }

    /**
     * A new encrypted key holding the given key for the same public key; this one is unchanged.
     */
    public EncryptedKey rewrap(CipherKey key) {
        return new EncryptedKey(publicKey, key);
    }

    /**
     * Replaces the key held here, for the same public key.
     */
    public void updateKey(CipherKey key) {
        this.encrypted = encrypt(publicKey, key);
    }

    /**
     * The public key, then the length of the encrypted bytes as a short, then the bytes; read
     * takes them in the same order.
     */
    public void toBytes(ByteBuffer buffer) {
        publicKey.toBytes(buffer);
        buffer.putShort((short) encrypted.length);
        buffer.put(encrypted);
    }

    public static EncryptedKey read(ByteBuffer buffer) {
        VerifyingKey publicKey = VerifyingKey.readVerifyingKey(buffer);
        byte[] encrypted = new byte[buffer.getShort()];
        buffer.get(encrypted);
        return new EncryptedKey(publicKey, encrypted);
    }
}
