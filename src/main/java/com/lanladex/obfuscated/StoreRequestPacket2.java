/*
 * A message element that carries a rate, a receiver node id and an occupation byte on top of the
 * fields OwnedElement handles. It is built either from values, with occupation set to 0, or from a
 * buffer. toBytes writes these fields after the superclass's fields, in the same order the buffer
 * constructor reads them, so the two must be changed together.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

import java.nio.ByteBuffer;

public class StoreRequestPacket2 extends OwnedElement {
    private byte occupation;
    private int rate;
    private NodeId receiverId;

    public StoreRequestPacket2(NodeId receiverId, MessageHeader idata, MessageHeader header, int rate) {
        super(idata, header);
        assert (receiverId != null);

        this.receiverId = receiverId;
        this.rate = rate;
        // Occupation always starts at 0 here; only the ByteBuffer constructor sets another value.
        this.occupation = 0;
    }

    public int getRate() {
        return this.rate;
    }

    public NodeId getReceiverId() {
        return this.receiverId;
    }

    @Override
    public byte getType() {
        return -45;
    }

    /**
     * Reads fields in the same order toBytes writes them: occupation, rate, receiver id.
     */
    public StoreRequestPacket2(ByteBuffer data) {
        super(data);

        assert (data != null);
        this.occupation = BinaryCodec.readByte(data);
        this.rate = BinaryCodec.readIntPlain(data);
        this.receiverId = NodeId.createFromData(data);
    }

    @Override
    public void toBytes(ByteBuffer data) {
        // The superclass writes first, so its fields come before these ones, matching the
        // super(data) call that reads first in the buffer constructor.
        super.toBytes(data);

        assert (data != null);
        BinaryCodec.writeByte(this.occupation, data);
        BinaryCodec.writeInt(this.rate, data);
        // Both constructors set receiverId, which the first asserts non-null.
        assert (this.receiverId != null);
        this.receiverId.toBytes(data);
    }

    @Override
    public String toString() {
        String result = super.toString();

        // Each field goes on its own line, indented with two tabs, after the superclass's text.
        result = result + "\t\toccupation: " + this.occupation + "\n";
        result = result + "\t\trate: " + this.rate + "\n";
        result = result + "\t\treceiverId: " + this.receiverId + "\n";
        return result;
    }
}
