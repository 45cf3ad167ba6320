package com.lanladex.obfuscated;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * Stores the entries of a sync task's store: folders ({@link KeyedNode}, types 1 and 3) and files
 * ({@link LocalFile}, the other types), each in the form its toBytes writes, type byte first.
 */
public class SyncEntrySerializer implements ByteSerializer
{
    /**
     * Reads from offset to the end of the array; the type byte there selects the entry class.
     */
    public KeyedMessage fromBytes(final byte[] data, final int offset)
    {
        final ByteBuffer buffer = ByteBuffer.wrap(data, offset, data.length - offset);
        final byte type = data[offset];
        if (type == 1 || type == 3) {
            return new KeyedNode(buffer);
        }
        return new LocalFile(buffer);
    }

    public byte[] toBytes(final Object o)
    {
        final KeyedMessage entry = (KeyedMessage) o;
        // Starts small and doubles the buffer until the entry fits.
        for (int size = 256;; size *= 2) {
            final ByteBuffer buffer = ByteBuffer.allocate(size);
            try {
                entry.toBytes(buffer);
            } catch (final BufferOverflowException e) {
                continue;
            }
            final byte[] result = new byte[buffer.position()];
            buffer.flip();
            buffer.get(result);
            return result;
        }
    }
}
