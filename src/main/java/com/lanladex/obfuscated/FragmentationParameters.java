/*
 * Derives and carries the layout for splitting data of a given size: a redundancy m, a threshold n
 * = 10·m, a block size of m·1024 and a block count. The public constructor computes these from the
 * size. toBytes and fromBuffer write and read the same record of a version byte 1, two shorts and
 * two ints. equals and hashCode compare the four numeric fields.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FragmentationParameters {

    private short redundancy;

    private short threshold;

    private int blockSize;

    private int blockCount;

    public FragmentationParameters(final long size) {
        // Because of this precondition, m is at least 29 (300001 / 10240), so blockSize is never
        // zero in the division below.
        assert size > 300000;
        
        final short m = chooseRedundancy(size);
        // chooseRedundancy caps m at 100, so n stays at most 1000 and fits the short.
        final short n = (short) (m * 10);
        assert n <= 1000;
        final int blockSize = m * 1024;
        final int blockCount;

        // round up so that the last partial block is counted
        if (size % blockSize == 0) {
            blockCount = (int) (size / blockSize);
        } else {
            blockCount = (int) (size / blockSize) + 1;
        }

        final byte version = 1;
        this.init(version, m, n, blockSize, blockCount);
    }

    /**
     * Reads the fields in the order toBytes writes them and consumes 13 bytes (1 + 2 + 2 + 4 + 4).
     */
    private FragmentationParameters(final ByteBuffer sliced) {
        final byte version = sliced.get();
        final short m = sliced.getShort();
        final short n = sliced.getShort();
        final int blockSize = sliced.getInt();
        final int blockCount = sliced.getInt();

        this.init(version, m, n, blockSize, blockCount);
    }

    private void init(final byte version, final short m, final short n,
            final int blockSize, final int blockCount) {
        // The version is checked only by this assertion, so with assertions off any version byte
        // is accepted.
        assert version == 1;
        this.redundancy = m;
        this.threshold = n;
        this.blockSize = blockSize;
        this.blockCount = blockCount;
    }

    public short getRedundancy() {
        return this.redundancy;
    }

    public short getThreshold() {
        return this.threshold;
    }

    public int getBlockCount() {
        return this.blockCount;
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    /**
     * blockCount * blockSize
     */
    public long getTotalSize() {
        // Both values are widened before multiplying to avoid int overflow. The result can exceed
        // the input size because of padding in the last block, e.g. 11 × 99,328 = 1,092,608 for a
        // 1,000,000-byte input.
        return (long) getBlockCount() * (long) getBlockSize();
    }

    public int getFragmentSize() {
        // One 1024-byte unit per block, e.g. 11 blocks give 11,264, computed in int arithmetic.
        return getBlockCount() * getUnitSize();
    }

    public int getUnitSize() {
        return 1024;
    }

    // m: one unit per 10240 bytes of size, at most 100
    private short chooseRedundancy(final long size) {
        short m = 0;

        // Sizes beyond the int range take the cap directly. Smaller sizes use truncating division,
        // e.g. 500,000 gives 48.
        if (size > Integer.MAX_VALUE) {
            m = 100;
        } else {
            m = (short) Math.min(size / 10240, 100);
        }

        return m;
    }

    public void toBytes(final ByteBuffer buffer) {
        buffer.put((byte) 1);
        buffer.putShort(this.redundancy);
        buffer.putShort(this.threshold);
        buffer.putInt(this.blockSize);
        buffer.putInt(this.blockCount);
    }

    public static FragmentationParameters fromBuffer(final ByteBuffer buffer) {
        return new FragmentationParameters(buffer);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.blockSize;
        result = prime * result + this.redundancy;
        result = prime * result + this.threshold;
        result = prime * result + this.blockCount;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match is required, so an instance of a subclass never equals an instance
        // of this class.
        if (!(this.getClass() == obj.getClass()))
            return false;
        final FragmentationParameters other = (FragmentationParameters) obj;
        if (this.blockSize != other.blockSize)
            return false;
        if (this.redundancy != other.redundancy)
            return false;
        if (this.threshold != other.threshold)
            return false;
        if (this.blockCount != other.blockCount)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "FragmentationParameters" + "[m=" + this.redundancy + ", n=" + this.threshold + ", blockSize=" + this.blockSize + ", numberOfBlocks="
                + this.blockCount + ", fragSize=" + getFragmentSize() + "]";
    }
}
