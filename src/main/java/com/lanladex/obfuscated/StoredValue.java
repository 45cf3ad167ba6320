package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

import quickbase.exception.SerializationDatabaseException;

/**
 * A store value as raw bytes: the id byte of the map it belongs to, followed by the serialized
 * value.
 */
public class StoredValue {

    private final byte[] bytes;

    /**
     * Takes the remaining bytes of the buffer.
     */
    public StoredValue(ByteBuffer buffer) {
        bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
    }

    public StoredValue(ByteSerializer serializer, Object value, byte id) {
        byte[] data = serializer.toBytes(value);
        bytes = new byte[data.length + 1];
        bytes[0] = id;
        System.arraycopy(data, 0, bytes, 1, data.length);
    }

    public byte[] toBytes() {
        return bytes;
    }

    /**
     * Deserializes the value that follows the id byte.
     */
    public Object deserialize(ByteSerializer serializer) throws SerializationDatabaseException {
        return serializer.fromBytes(bytes, 1);
    }
}
