// RequestSender.sendGetPacket needs it: the get request for the blocks of a fragment that a sender is to send.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Asks a peer for the blocks of a fragment that are set in the block vector. The reference is the
 * transfer the data packets must carry; the sender count and the fragment length follow the
 * parent's fields, then the fragment's partial key and the block vector. Type -32 (0xe0) is one
 * of the packet types PacketHandler leaves to the transfer side; the layout is our own, read back
 * in the order toBytes writes it.
 */
public class DataRateMessage extends ReferenceNode {
    private PartialKey key;
    private int senderCount;
    private int fragmentLen;
    private BitVector blocks;

    public DataRateMessage(PartialKey key, MessageHeader ref, int senderCount, int fragmentLen, BitVector blocks) {
        super(ref);
        this.key = key;
        this.senderCount = senderCount;
        this.fragmentLen = fragmentLen;
        this.blocks = blocks;
    }

    public DataRateMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        this.senderCount = BinaryCodec.readIntPlain(buffer);
        this.fragmentLen = BinaryCodec.readIntPlain(buffer);
        this.key = PartialKey.fromBytes(buffer);
        this.blocks = BitVector.read(buffer);
    }

    @Override
    public byte getType() {
        return -32;
    }

    public PartialKey getKey() {
        return this.key;
    }

    public int getSenderCount() {
        return this.senderCount;
    }

    public int getFragmentLen() {
        return this.fragmentLen;
    }

    public BitVector getBlocks() {
        return this.blocks;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert this.key != null;
        BinaryCodec.writeInt(this.senderCount, buffer);
        BinaryCodec.writeInt(this.fragmentLen, buffer);
        this.key.toBytes(buffer);
        this.blocks.toBytes(buffer);
    }

    @Override
    public String toString() {
        return super.toString() + "\t\tkey: " + this.key + "\n\t\tsenders: " + this.senderCount
                + ", fragmentLen: " + this.fragmentLen + ", blocks: " + this.blocks + "\n";
    }
}
