/*
 * Encodes objects with standard Java serialization. serialize appends the stream's bytes to the
 * buffer with no length prefix, so deserialize treats everything from the buffer's position to its
 * limit as one object and needs an array-backed buffer.
 */
package com.lanladex.obfuscated;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * {@link ObjectSerializer} for {@link Serializable} objects.
 */
public class ObjectSerializer3 implements ObjectSerializer {

    public boolean isSerializable(final Object value) {
        return value instanceof Serializable;
    }

    public void serialize(final Object o, final ByteBuffer buf) throws IOException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream(256);
        final ObjectOutputStream out = new ObjectOutputStream(stream);
        out.writeObject(o);
        buf.put(stream.toByteArray());
    }

    public Object deserialize(final ByteBuffer buf) throws IOException {
        try {
            final ByteArrayInputStream stream = new ByteArrayInputStream(buf.array(), buf.position(), buf.remaining());
            // The position moves to the limit before reading, so the buffer counts as consumed
            // even if reading fails.
            buf.position(buf.limit());
            final ObjectInputStream in = new ObjectInputStream(stream);
            return in.readObject();
        } catch (final ClassNotFoundException e) {
            // ClassNotFoundException is rethrown as an IOException that carries only its message.
            throw new IOException(e.getMessage());
        }
    }
}
