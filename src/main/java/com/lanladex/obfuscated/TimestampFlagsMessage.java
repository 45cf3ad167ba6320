/*
 * Encodes a timestamp and a flags byte as two tagged fields in a FlaggedRecord body. readBody
 * reads a count byte, then for each field a length, an int id and its data, storing the two known
 * ids, passing the rest to addEntry and checking each field's length afterwards. writeBody
 * reserves the count byte, writes each field behind a reserved length that patchLength fills in,
 * and hands the count to writeEntries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Record of type 2956 holding a timestamp and a flags byte as tagged fields.
 */
public class TimestampFlagsMessage extends FlaggedRecord {
    private long timestamp;
    private byte flags;

    public TimestampFlagsMessage(long currentLanladexMillis, byte b) {
        super(true);
        timestamp = currentLanladexMillis;
        flags = b;
    }

    @Override
    public short getType() {
        return 2956;
    }

    /**
     * Leaves both fields at 0 until readBody fills them.
     */
    public TimestampFlagsMessage() {
    }

    @Override
    public int readBody(ByteBuffer byteBuffer) {
        int i = super.readBody(byteBuffer);
        // The count is a signed byte, so a value above 127 reads as negative and the loop runs
        // zero times.
        byte fieldCount = byteBuffer.get();

        for (int index = 0; index < fieldCount; index++) {
            int fieldLength = BinaryCodec.readEncodedShort(byteBuffer);
            int fieldId = byteBuffer.getInt();
            int fieldDataOffset = byteBuffer.position();

            switch (fieldId) {
                case 3599307:
                    timestamp = BinaryCodec.readLong(byteBuffer);
                    break;
                // A missing field keeps its default value, 0.
                case 108827213:
                    flags = BinaryCodec.readByte(byteBuffer);
                    break;
                default:
                    addEntry(byteBuffer, fieldLength, fieldId, i);
                    break;
            }

            checkReadLength(byteBuffer, fieldDataOffset, fieldLength, fieldId);
        }

        return i + 1;
    }

    @Override
    public int writeBody(ByteBuffer byteBuffer) {
        int i = super.writeBody(byteBuffer);
        int j = 0;
        int id = reserveByte(byteBuffer);

        // The count starts at 1 and becomes 2 after the second field; it must match the number of
        // fields written.
        byte b = (byte) (j + 1);
        int k = reserveLength(byteBuffer, 108827213);
        BinaryCodec.writeByte(flags, byteBuffer);
        patchLength(byteBuffer, k);
        b = (byte) (b + 1);
        k = reserveLength(byteBuffer, 3599307);
        BinaryCodec.writeLong(timestamp, byteBuffer);
        patchLength(byteBuffer, k);
        writeEntries(byteBuffer, b, id, i);
        return i + 1;
    }
}
