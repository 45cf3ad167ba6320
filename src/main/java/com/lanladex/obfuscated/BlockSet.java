/*
 * Tracks which bits of one indexed set are present in a PairBitSet and maps each bit to a Block
 * held in a shared BlockBuffer, with bit / 16 choosing the block. Reads through fillBuffers and
 * writes through writeBit each cache their own block and block number, so repeated calls on the
 * same block skip the store lookup. Both cached numbers start at -1, which no block number
 * matches, so the first read and the first write each fetch from the store.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BlockSet {

    private BlockBuffer store;
    /**
     * identifies the block set
     */
    private int blockIndex;
    private PairBitSet bits;
    private int currentBlockNumber;
    private int lastBlockNumber;
    private Block currentBlock;
    private Block lastBlock;

    public BlockSet(BlockBuffer cache, int index, int first, int second) {
        this.store = cache;
        this.blockIndex = index;
        this.bits = new PairBitSet(first, second);
        this.currentBlockNumber = -1;
        this.lastBlockNumber = -1;
    }

    public void clearBit(int bit) {
        this.bits.fill(bit);
    }

    public void fillBuffers(int bit, int[] indices, ByteBuffer[] buffers, int slot) {
        if(this.bits.isSet(bit)) {
            assert buffers[slot] == null;

            // Sixteen bits share a block: bit 37 gives block 2.
            int blockNumber = bit / 16;
            if(this.currentBlockNumber != blockNumber) {
                this.currentBlock = this.store.getChunk(this.blockIndex, blockNumber);
                this.currentBlockNumber = blockNumber;
            }

            // When the set's own index fits in the arrays, it is used as the slot; otherwise the
            // caller's slot receives the buffer.
            if(this.blockIndex < indices.length) {
                indices[this.blockIndex] = this.blockIndex;
                buffers[this.blockIndex] = this.currentBlock.get(bit);
            } else {
                indices[slot] = this.blockIndex;
                buffers[slot] = this.currentBlock.get(bit);
            }
        }

    }

    public void exportBits(BitVector target) {
        target.or(this.bits);
    }

    protected boolean writeBit(int bit, ByteBuffer data) {
        assert !this.store.isDirty(bit);

        int blockNumber = bit / 16;
        if(this.lastBlockNumber != blockNumber) {
            // A block that already holds any bit is fetched from the store; otherwise a new block,
            // sized by blockLength, is created and registered so later reads find it.
            if(this.bits.hasValue(blockNumber)) {
                this.lastBlock = this.store.getChunk(this.blockIndex, blockNumber);
            } else {
                this.lastBlock = new Block(this.blockIndex, blockNumber, this.blockLength(blockNumber));
                this.store.addChunk(this.lastBlock);
            }

            this.lastBlockNumber = blockNumber;

            assert this.lastBlock.status != 2;
        }

        // Returns whether the bit was already present; the assertion checks that putPacket reports
        // the same.
        boolean wasSet = this.bits.isSet(bit);
        this.bits.set(bit);
        boolean stored = this.lastBlock.putPacket(bit, data);

        assert wasSet == stored : new StringBuilder(String.valueOf(wasSet)).append(", ").append(stored).toString();

        return wasSet;
    }

    public int blockLength(int blockNumber) {
        int size = this.bits.size();
        // Only the last block can be short: size 37 makes block 2 the last one with 37 % 16 = 5
        // bits, while size 32 gives a rest of 0 and so a full 16.
        if(blockNumber == (size - 1) / 16) {
            int rest = size % 16;
            return rest == 0?16:rest;
        } else {
            return 16;
        }
    }
}
