/*
 * Converts boxed Java primitives to bytes in a ByteBuffer and back, using a one-byte tag to pick
 * the payload type. isSerializable lists the accepted wrapper types. serialize writes the tag and
 * then the value, and deserialize reads the tag and returns the matching boxed value, so both
 * methods must agree on every tag number.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ObjectSerializer2 implements ObjectSerializer {
    /**
     * These are exactly the eight types serialize handles; any other value trips its assertion.
     */
    public boolean isSerializable(Object value) {
        return value instanceof Integer ||
            value instanceof Long ||
            value instanceof Byte ||
            value instanceof Boolean ||
            value instanceof Short ||
            value instanceof Float ||
            value instanceof Double ||
            value instanceof Character;
    }

    // Each value is written as a one-byte type tag followed by its payload;
    // booleans are encoded in the tag alone (8 = true, 9 = false).
    public void serialize(Object value, ByteBuffer buf) {
        if (value instanceof Integer) {
            buf.put((byte) 1);
            // Multi-byte payloads use the buffer's current byte order, so the reading buffer must
            // be set to the same order.
            buf.putInt(((Integer) value).intValue());
        } else if (value instanceof Long) {
            buf.put((byte) 2);
            buf.putLong(((Long) value).longValue());
        } else if (value instanceof Byte) {
            buf.put((byte) 3);
            buf.put(((Byte) value).byteValue());
        } else if (value instanceof Boolean) {
            buf.put(((Boolean) value).booleanValue() ? (byte) 8 : (byte) 9);
        } else if (value instanceof Short) {
            buf.put((byte) 4);
            buf.putShort(((Short) value).shortValue());
        } else if (value instanceof Float) {
            buf.put((byte) 5);
            buf.putFloat(((Float) value).floatValue());
        } else if (value instanceof Double) {
            buf.put((byte) 6);
            buf.putDouble(((Double) value).doubleValue());
        } else if (value instanceof Character) {
            buf.put((byte) 7);
            buf.putChar(((Character) value).charValue());
        } else {
            assert false;
        }
    }

    public Object deserialize(ByteBuffer buf) {
        // Reads one tag byte, then as many payload bytes as that type needs. For example, tag 2
        // consumes 8 more bytes for a long, and tags 8 and 9 consume none.
        byte typeByte = buf.get();
        switch (typeByte) {
        case 1:
            // Autoboxing wraps each primitive read, so callers get the same wrapper type that
            // serialize accepted.
            return buf.getInt();
        case 2:
            return buf.getLong();
        case 3:
            return buf.get();
        case 4:
            return buf.getShort();
        case 5:
            return buf.getFloat();
        case 6:
            return buf.getDouble();
        case 7:
            return buf.getChar();
        case 8:
            return Boolean.TRUE;
        case 9:
            return Boolean.FALSE;
        // On an unknown tag with assertions disabled, null is returned and the tag byte has
        // already been consumed.
        default:
            assert (false);
            return null;
        }
    }
}
