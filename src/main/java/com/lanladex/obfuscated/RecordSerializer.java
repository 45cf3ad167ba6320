/*
 * ByteSerializer for Block. fromBytes builds a Block from an array and an offset. toBytes casts
 * its argument to Block and returns the bytes from the Block's own toBytes.
 */
package com.lanladex.obfuscated;

public class RecordSerializer implements ByteSerializer
{
    public Block fromBytes(final byte[] data, final int offset)
    {
        return new Block(data, offset);
    }

    public byte[] serialize(final Block key)
    {
        return key.toBytes();
    }

    public byte[] toBytes(final Object o)
    {
        return this.serialize((Block) o);
    }
}
