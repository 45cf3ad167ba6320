package com.lanladex.obfuscated;

/**
 * Supplies a short used to partition the holder's data.
 */
public interface PartitioningKeyHolder
{
    /**
     * @return short that is to be used as a partitioning key
     */
    short getPartitioningKey();
}
