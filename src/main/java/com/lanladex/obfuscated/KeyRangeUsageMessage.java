/*
 * Sequenced message carrying the usage quanta of one interval for an optional key range. When
 * processed, it hands all three values to a visitor. It is serialized after the base class part
 * as: the interval, then a presence byte and the key range, then a presence byte, a packed count
 * and the quanta. The buffer constructor must read in the same order that toBytes writes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class KeyRangeUsageMessage extends SequencedMessage {

    private ShortRange keyRange;
    private int interval;
    private KeyTable[] usageQuanta;

    /**Used to transmit the usage quanta of a given interval
     * @param keyRange can be null
     * @param interval the interval to transmit data about
     * @param usageQuanta the usage quanta of the interval, can be null
     */
    public KeyRangeUsageMessage(ShortRange keyRange, int interval, KeyTable[] usageQuanta) {
        this.keyRange = keyRange;
        this.interval = interval;
        this.usageQuanta = usageQuanta;

    }

    /**
     * The target must be a KeyRangeUsageVisitor; any other object throws ClassCastException.
     */
    @Override
    public void process(Object obj) {
        ((KeyRangeUsageVisitor) obj).setUsage(keyRange, interval,
                usageQuanta);
    }

    @Override
    public byte getType() {
        return 43;
    }

    public KeyRangeUsageMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;

        // The interval comes first and is unconditional, before any presence byte.
        interval = BinaryCodec.readIntPlain(byteBuffer);
        byte flag = byteBuffer.get();
        if(flag == 0) {
            keyRange = null;
        } else {
            // The key range is decoded through the shared general serializer rather than by a
            // method on ShortRange itself.
            keyRange = ((ShortRange) GeneralSerializer.INSTANCE
                    .getLanladexSerializer().deserialize(byteBuffer));
        }

        flag = byteBuffer.get();
        if(flag != 0) {
            // The count is validated before allocation, so an impossible length fails with
            // BufferUnderflowException instead of allocating a huge array.
            int count = readCount(byteBuffer);
            usageQuanta = new KeyTable[count];

            for(int i = 0; i < count; ++i) {
                KeyTable quantum = KeyTable.fromBuffer(byteBuffer);
                usageQuanta[i] = quantum;
            }
        } else {
            usageQuanta = null;
        }

    }

    /**
     * Rejects counts below zero or above the remaining bytes; for example, 50 with 10 bytes left
     * throws.
     */
    private static int readCount(ByteBuffer byteBuffer) {
        int count = BinaryCodec.readPackedInt(byteBuffer);
        if (count < 0 || count > byteBuffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    @Override
    public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;

        BinaryCodec.writeInt(interval, byteBuffer);
        if(keyRange == null) {
            byteBuffer.put((byte) 0);
        } else {
            byteBuffer.put((byte) 1);
            keyRange.toBytes(byteBuffer);
        }

        // An empty array is written as byte 1 and count 0 and reads back as empty; only null
        // produces a lone 0 byte.
        if(usageQuanta != null) {
            byteBuffer.put((byte) 1);
            BinaryCodec.writePackedInt(usageQuanta.length, byteBuffer);
            KeyTable[] quanta = usageQuanta;
            int length = quanta.length;

            for(int i = 0; i < length; ++i) {
                KeyTable quantum = quanta[i];
                quantum.toBytes(byteBuffer);
            }
        } else {
            byteBuffer.put((byte) 0);
        }

    }

    /**
     * Null quanta produce no element lines at all, while an empty array prints a header with
     * length 0.
     */
    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\tint1: " + interval + "\n";
        result = result + "\t\tkeyrange0: " + keyRange + "\n";
        if(usageQuanta != null) {
            result = result + "\t\tUsageQuantum[" + usageQuanta.length
                    + "]:\n";
            KeyTable[] quanta = usageQuanta;
            int length = quanta.length;

            for(int i = 0; i < length; ++i) {
                KeyTable quantum = quanta[i];
                result = result + "\t\t\tvar2: " + quantum + "\n";
            }
        }

        return result;
    }

}
