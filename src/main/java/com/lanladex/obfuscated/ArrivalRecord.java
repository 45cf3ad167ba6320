/*
 * Holds one arrival snapshot: the tick and sending time of a timed message, a receiver stamp, a
 * rate, and seven bytes copied from a bit vector at a computed bit offset. The first constructor
 * builds it from live objects. The ByteBuffer constructor and toBytes handle the same fields after
 * the parent's header, in one fixed order, so the two must change together.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ArrivalRecord
extends RefMessage {
    private int tick;
    private int senderStamp;
    private IntHolder receiverStamp;
    private int rate;
    private int offset;
    private byte[] arrived;

    public ArrivalRecord(TimedMessage msg, MessageHeader header, BitVector bv, int aboveoffset) {
        super(header);
        tick = msg.getTick();
        senderStamp = msg.getSendingTime();
        receiverStamp = new IntHolder();

        fillArrived(bv, aboveoffset);
    }

    // Takes seven bytes (56 bits) of the bit vector, starting 32 bits below the end of the byte that holds aboveoffset
    private void fillArrived(BitVector bv, int aboveoffset) {
        // Rounds aboveoffset up to the last bit of its byte, then steps back 31 bits: aboveoffset
        // 100 gives 103 - 32 + 1 = 72. Below 24 the result is negative; for example, 23 gives -8.
        offset = ((aboveoffset | 7) - 32) + 1;
        arrived = new byte[7];
        for (int i = 0; i < arrived.length; i++) {
            arrived[i] = bv.getByte(offset + 8 * i);
        }
    }

    @Override
    public byte getType() {
        return -5;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    public int getOffset() {
        return offset;
    }

    public byte[] getArrived() {
        return arrived;
    }

    public int getTick() {
        return tick;
    }

    public int getReceiverStamp() {
        return receiverStamp.getValue();
    }

    public int toRelativeTime(long time) {
        // The cast applies to time alone, so only its low 32 bits are kept before the int
        // subtraction, which wraps on overflow; time 1000 with senderStamp 400 gives 600.
        return (int) time - senderStamp;
    }

    public int getEnd() {
        // 56 is seven bytes of eight bits each; this stays fixed even when a decoded record
        // carries an arrived array of another length.
        return offset + 56;
    }

    public ArrivalRecord(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        int length;
        length = BinaryCodec.readPackedInt(buffer);
        // Rejects a negative length, or one larger than the bytes left, before allocating the
        // array.
        if (length < 0 || length > buffer.remaining()) {
            throw new IllegalArgumentException("invalid length: " + length);
        }
        arrived = new byte[length];
        buffer.get(arrived);

        offset = BinaryCodec.readIntPlain(buffer);
        rate = BinaryCodec.readIntPlain(buffer);

        receiverStamp = IntHolder.fromBytes(buffer);

        senderStamp = BinaryCodec.readIntPlain(buffer);
        tick = BinaryCodec.readIntPlain(buffer);

    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);

        assert buffer != null;
        assert arrived != null;
        BinaryCodec.writePackedInt(arrived.length, buffer);
        buffer.put(arrived);

        BinaryCodec.writeInt(offset, buffer);
        BinaryCodec.writeInt(rate, buffer);

        assert receiverStamp != null;
        receiverStamp.toBytes(buffer);

        BinaryCodec.writeInt(senderStamp, buffer);
        BinaryCodec.writeInt(tick, buffer);

    }

    @Override
    public String toString() {
        String text = super.toString();
        text = text + "\t\tarrived: " + arrived + "\n";
        text = text + "\t\toffset: " + offset + "\n";
        text = text + "\t\trate: " + rate + "\n";
        text = text + "\t\treceiverStamp: " + receiverStamp + "\n";
        text = text + "\t\tsenderStamp: " + senderStamp + "\n";
        text = text + "\t\ttick: " + tick + "\n";
        return text;
    }
}
