package com.lanladex.obfuscated;

import java.nio.charset.StandardCharsets;

/**
 * Stores string keys as their UTF-8 bytes.
 */
public class StringKeySerializer implements ByteSerializer
{
    /**
     * Decodes from offset to the end of the array.
     */
    public String fromBytes(final byte[] data, final int offset)
    {
        return new String(data, offset, data.length - offset, StandardCharsets.UTF_8);
    }

    public byte[] toBytes(final Object o)
    {
        return ((String) o).getBytes(StandardCharsets.UTF_8);
    }
}
