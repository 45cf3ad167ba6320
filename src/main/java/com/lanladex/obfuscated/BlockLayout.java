/*
 * Describes how content of a given size is cut into blockCount blocks of blockSize bytes. It
 * answers, from those three numbers, each block's length, position and index, and whether the last
 * block is partial. It also writes the three values into a message body, and reads them back, as
 * tagged, length-checked entries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BlockLayout extends SerializableMessage {
    private int blockSize;
    private int blockCount;
    private long size;

    public BlockLayout(long size, int blockCount, int blockSize) {
        this.size = size;
        this.blockCount = blockCount;
        this.blockSize = blockSize;
    }

    @Override
    public short getType() {
        return 1108;
    }

    /**
     * @return the blockSize
     */
    public int getBlockSize() {
        return blockSize;
    }

    /**
     * @return the blockCount
     */
    public int getBlockCount() {
        return blockCount;
    }

    public int getSizeOfBlock(int block) {
        // Only the tail block can be short. For size 10000, blockSize 4096 and block 2, the result
        // is min(4096, 10000 - 8192) = 1808. The long cast keeps block * blockSize from
        // overflowing int.
        return (int) Math.min(blockSize, size - ((long) block) * blockSize);
    }

    public int getStoredBlockSize(int block) {
        // The last block is measured against the padded size rather than the real size, so its
        // stored length can include padding bytes past the real data. Every other block is stored
        // at full blockSize.
        if (isLastBlock(block)) {
            return (int) Math.min(blockSize, getPaddedSize()
                    - ((long) block) * blockSize);
        } else {
            return blockSize;
        }
    }

    public long getPaddedSize() {
        // Padding applies only when size is not a multiple of blockSize. The aligned value itself
        // comes from CryptoUtil.alignToBlock.
        return hasPartialBlock() ? CryptoUtil.alignToBlock(size) : size;
    }

    public boolean isLastBlock(int block) {
        return block == blockCount - 1;
    }

    public long getPosition(int block) {
        return ((long) block) * blockSize;
    }

    /**
     * Returns the index of the block that contains the specified position,
     * -1 if the position is after the end
     */
    public int getBlockIndex(long position) {
        // For example, blockSize 4096 and position 5000 give index 1 here, and offset 904 in
        // getBlockOffset.
        return position >= size ? -1 : (int) (position / blockSize);
    }

    /**
     * -1 means the position is after the end
     */
    public int getBlockOffset(long position) {
        return position >= size ? -1 : (int) (position % blockSize);
    }

    public boolean hasPartialBlock() {
        // blockSize must be nonzero here and in the index and offset methods, or the remainder and
        // division throw ArithmeticException.
        return size % blockSize != 0;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return Long.toString(size) + ", " + blockCount + ", " + blockSize; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * For serialization
     */
    public BlockLayout() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int r = super.readBody(buf);

        // A single byte gives the entry count. Each entry then carries a length, a tag and a
        // value, so the three known values may arrive in any order.
        int size = buf.get();
        for (int i = 0; i < size; ++i) {
            int length = BinaryCodec.readEncodedShort(buf);

            int group = buf.getInt();
            // start marks where the value begins, so checkReadLength can compare the bytes
            // consumed with the declared length.
            int start = buf.position();
            switch (group) {
            case 872417838:
                blockSize = BinaryCodec.readIntPlain(buf);
                break;
            case 1439674534:
                blockCount = BinaryCodec.readIntPlain(buf);
                break;
            case 3530753:
                this.size = BinaryCodec.readLong(buf);
                break;
            default:
                // Tags this class does not know are handed to addEntry together with their
                // declared length.
                addEntry(buf, length, group, r);
                break;
            }
            checkReadLength(buf, start, length, group);
        }
        return r + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int r = super.writeBody(buf);
        int size = 0;
        // reserveByte leaves room for the entry count, which writeEntries fills in at oldpos once
        // size is known.
        int oldpos = reserveByte(buf);

        // Each value is bracketed by reserveLength and patchLength so its length can be recorded
        // after writing. readBody later checks that length.
        int pos = reserveLength(buf, 872417838);
        BinaryCodec.writeInt(blockSize, buf);
        patchLength(buf, pos);
        ++size;

        pos = reserveLength(buf, 1439674534);
        BinaryCodec.writeInt(blockCount, buf);
        patchLength(buf, pos);
        ++size;

        pos = reserveLength(buf, 3530753);
        BinaryCodec.writeLong(this.size, buf);
        patchLength(buf, pos);
        ++size;
        writeEntries(buf, (byte) size, oldpos, r);
        return r + 1;
    }
}
