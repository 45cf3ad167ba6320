package com.lanladex.obfuscated;

import quickbase.exception.SerializationDatabaseException;

/**
 * A store key as raw bytes. Keys built from an object start with the id byte of the map they
 * belong to, followed by the serialized key.
 */
public class RawBytes {

    private final byte[] bytes;

    public RawBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public RawBytes(ByteSerializer serializer, Object key, byte id) {
        byte[] data = serializer.toBytes(key);
        bytes = new byte[data.length + 1];
        bytes[0] = id;
        System.arraycopy(data, 0, bytes, 1, data.length);
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * The id of the map the key belongs to: its first byte.
     */
    public byte getTypeId() {
        return bytes[0];
    }

    /**
     * Deserializes the key that follows the id byte.
     */
    public Object decode(ByteSerializer serializer) throws SerializationDatabaseException {
        return serializer.fromBytes(bytes, 1);
    }
}
