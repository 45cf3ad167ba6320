/*
 * Wraps a single short key that is read and written as a two-byte value. ZERO is the shared
 * instance for key 0, and one constructor copies the key from a PartitioningKeyHolder.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class PartitioningKey
{
    public static final PartitioningKey ZERO = new PartitioningKey((short)0);
    private short key;

    public PartitioningKey(ByteBuffer buffer)
    {
        this.key = buffer.getShort();
    }

    public PartitioningKey(short key)
    {
        this.key = key;
    }

    public PartitioningKey(PartitioningKeyHolder holder)
    {
        this(holder.getPartitioningKey());
    }

    public void toBytes(ByteBuffer buffer)
    {
        buffer.putShort(this.key);
    }

    @Override
    public String toString()
    {
        return "partitioningkey: " + this.key;
    }
}
