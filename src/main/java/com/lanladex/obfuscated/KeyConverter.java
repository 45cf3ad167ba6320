package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

/**
 * Stores hash keys as their 20 key bytes.
 */
public class KeyConverter implements ByteSerializer
{
    /**
     * Reads the 20 key bytes that start at offset.
     */
    public HashKey fromBytes(final byte[] data, final int offset)
    {
        return new HashKey(data, offset);
    }

    public byte[] toBytes(final Object o)
    {
        return ((HashKey) o).getKey();
    }
}
