/*
 * Serialisable message with a timestamp and two int arrays. After the superclass body, writeBody
 * reserves a count byte and writes one length-prefixed field per value, each opened by
 * reserveLength with its tag constant and closed by patchLength; writeEntries then receives the
 * count and the reserved position. readBody reads the count byte, then that many entries of
 * subtype, int and payload. It passes unmatched entries to addEntry and checks each one with
 * checkReadLength.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class IntArrayRecord extends SerializableMessage {
    private long timestamp;

    private int[] secondaryIds;

    private int[] primaryIds;

    @Override
    public short getType() {
        return 4122;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int length = super.readBody(buffer);
        // The count is a signed byte, so a negative value skips the loop entirely.
        int numEntries = (int) buffer.get();
        for (int i = 0; i < numEntries; i++) {
            int subType = BinaryCodec.readEncodedShort(buffer);
            int entryLength = buffer.getInt();
            int entryStart = buffer.position();
            switch (entryLength) {
                case -1335444549:
                    // Checking the decoded count before allocating keeps a corrupt length from
                    // creating a huge array; for example, a count of 500 with 100 bytes left
                    // throws BufferUnderflowException.
                    int lim1 = checkedCount(BinaryCodec.readPackedInt(buffer), buffer);
                    this.secondaryIds = new int[lim1];
                    for (int i1 = 0; i1 < lim1; i1++) {
                        this.secondaryIds[i1] = BinaryCodec.readIntPlain(buffer);
                    }
                    break;
                case 111578632:
                    int lim2 = checkedCount(BinaryCodec.readPackedInt(buffer), buffer);
                    this.primaryIds = new int[lim2];
                    for (int i2 = 0; i2 < lim2; i2++) {
                        this.primaryIds[i2] = BinaryCodec.readIntPlain(buffer);
                    }
                    break;
                case -96015989:
                    this.timestamp = BinaryCodec.readLong(buffer);
                    break;
                default:
                    addEntry(buffer, subType, entryLength, length);
                    break;
            }
            checkReadLength(buffer, entryStart, subType, entryLength);
        }
        return length + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int length = super.writeBody(buffer);
        byte fieldCount = 0;
        int countBookmark = reserveByte(buffer);
        // The timestamp field is always written, so the count starts at one; each non-null array
        // adds one more, giving 3 when both are set.
        byte tmp = (byte) (fieldCount + 1);
        int fieldBookmark = reserveLength(buffer, -96015989);
        BinaryCodec.writeLong(this.timestamp, buffer);
        patchLength(buffer, fieldBookmark);
        // A null array is left out and stays null after reading, while an empty array is written
        // with length 0.
        if (this.secondaryIds != null) {
            tmp = (byte) (tmp + 1);
            fieldBookmark = reserveLength(buffer, -1335444549);
            BinaryCodec.writePackedInt(secondaryIds.length, buffer);
            for (int i3 : secondaryIds) {
                BinaryCodec.writeInt(i3, buffer);
            }
            patchLength(buffer, fieldBookmark);
        }
        if (this.primaryIds != null) {
            tmp = (byte) (tmp + 1);
            fieldBookmark = reserveLength(buffer, 111578632);
            BinaryCodec.writePackedInt(primaryIds.length, buffer);
            for (int i1 : primaryIds) {
                BinaryCodec.writeInt(i1, buffer);
            }
            patchLength(buffer, fieldBookmark);
        }
        writeEntries(buffer, tmp, countBookmark, length);
        return length + 1;
    }

    /**
     * Rejects negative counts and any count larger than the bytes remaining, treating each element
     * as needing at least one byte.
     */
    private static int checkedCount(int count, ByteBuffer buffer) {
        if (count < 0 || count > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return count;
    }
}
