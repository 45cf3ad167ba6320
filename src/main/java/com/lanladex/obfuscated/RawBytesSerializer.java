/*
 * ByteSerializer for RawBytes. fromBytes wraps the whole array, so only offset 0 is accepted,
 * checked by assertion. toBytes casts its argument and returns its bytes.
 */
package com.lanladex.obfuscated;

public class RawBytesSerializer implements ByteSerializer
{
    public RawBytes fromBytes(final byte[] data, final int offset)
    {
        assert offset == 0;
        return new RawBytes(data);
    }

    public byte[] extractBytes(final RawBytes obj)
    {
        return obj.getBytes();
    }

    public byte[] toBytes(final Object o)
    {
        return this.extractBytes((RawBytes) o);
    }
}
