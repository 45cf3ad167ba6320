/*
 * Holds a password as bytes produced by a CipherKey's encrypt. It writes them to a ByteBuffer as a
 * version byte 1, a short length and the bytes, and the ByteBuffer constructor reads that same
 * layout back. decrypt runs the stored bytes through a key's decrypt.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class EncryptedPassword {

    private final byte[] data;

    public EncryptedPassword(CipherKey key, Password password) {
        ByteBuffer encrypted = key.encrypt(password.toByteBuffer(), new int[] { 0 });
        if (encrypted.hasArray()) {
            data = encrypted.array();
        } else {
            data = new byte[encrypted.remaining()];
            encrypted.get(data);
        }
        // The length must fit the signed short that toBytes writes before the bytes.
        assert data.length < Short.MAX_VALUE;
    }

    public EncryptedPassword(ByteBuffer buffer) {
        byte version = buffer.get();
        assert version == 1;

        // The short read here is the length written by toBytes, and exactly that many bytes follow
        // it.
        data = new byte[buffer.getShort()];
        buffer.get(data);
    }

    public Password decrypt(CipherKey key) {
        return Password.fromByteBuffer(key.decrypt(ByteBuffer.wrap(data), new int[] { 0 }));
    }

    public static EncryptedPassword read(ByteBuffer buffer) {
        return new EncryptedPassword(buffer);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put((byte) 1);
        buffer.putShort((short) data.length);
        buffer.put(data);
    }
}
