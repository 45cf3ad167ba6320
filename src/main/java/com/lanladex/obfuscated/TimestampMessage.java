/*
 * Record of type 2957 that carries a long timestamp after FlaggedRecord's data. The body is a
 * one-byte field count followed by fields, each with an encoded length, an int id and data; id
 * 3599307 holds the timestamp. The long constructor is for sending, and the empty one is for
 * reading.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TimestampMessage extends FlaggedRecord {
    private long timestamp;

    public TimestampMessage(long currentLanladexMillis) {
        super(true);
        timestamp = currentLanladexMillis;
    }

    @Override
    public short getType() {
        return 2957;
    }

    public TimestampMessage() {
    }

    @Override
    public int readBody(ByteBuffer byteBuffer) {
        int i = super.readBody(byteBuffer);
        byte fieldCount = byteBuffer.get();

        // Fields with any other id are passed to addEntry, and checkReadLength checks every field
        // against its declared length.
        for (int index = 0; index < fieldCount; index++) {
            int fieldLength = BinaryCodec.readEncodedShort(byteBuffer);
            int fieldId = byteBuffer.getInt();
            int fieldDataOffset = byteBuffer.position();

            switch (fieldId) {
                case 3599307:
                    timestamp = BinaryCodec.readLong(byteBuffer);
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

        // The count 1 for the timestamp field goes to writeEntries together with the slot returned
        // by reserveByte.
        byte b = (byte) (j + 1);
        int k = reserveLength(byteBuffer, 3599307);
        BinaryCodec.writeLong(timestamp, byteBuffer);
        patchLength(byteBuffer, k);
        writeEntries(byteBuffer, b, id, i);
        return i + 1;
    }
}
