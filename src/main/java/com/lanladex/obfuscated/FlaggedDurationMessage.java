/*
 * Record holding a boolean flag and a long timestamp, each stored as one tagged entry in the body
 * after FlaggedRecord's part. writeBody always writes both entries, and readBody decodes them back
 * into the fields while handing any other entry to addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FlaggedDurationMessage extends FlaggedRecord {

    private long timestamp;

    private boolean enabled;

    @Override
    public short getType() {
        return (short) 2938;
    }

    @Override
    public int readBody(ByteBuffer inputBuffer) {
        final int bodyLength = super.readBody(inputBuffer);

        // Each entry is an encoded short type, an int length and the payload; the switch picks out
        // the two fields by the same constants that writeBody passes to reserveLength.
        final byte entryCount = inputBuffer.get();
        for (int i = 0; i < entryCount; i++) {
            int type = BinaryCodec.readEncodedShort(inputBuffer);
            int length = inputBuffer.getInt();
            int startPos = inputBuffer.position();
            switch (length) {
                case -1299935213:
                    this.enabled = BinaryCodec.readBoolean(inputBuffer);
                    break;
                case 1330420718:
                    this.timestamp = BinaryCodec.readLong(inputBuffer);
                    break;
                default:
                    addEntry(inputBuffer, type, length, bodyLength);
            }
            checkReadLength(inputBuffer, startPos, type, length);
        }

        return bodyLength + 1;
    }

    @Override
    public int writeBody(ByteBuffer outputBuffer) {
        final int bodyLength = super.writeBody(outputBuffer);

        byte entryCount = 0;
        final int entryCountPos = reserveByte(outputBuffer);

        // Each entry's length slot is reserved before its value and patched after it, so the size
        // need not be known in advance; the count ends at 2.
        entryCount++;
        final int enabledLenPos = reserveLength(outputBuffer, -1299935213);
        BinaryCodec.writeBoolean(this.enabled, outputBuffer);
        patchLength(outputBuffer, enabledLenPos);

        entryCount++;
        final int timestampLenPos = reserveLength(outputBuffer, 1330420718);
        BinaryCodec.writeLong(this.timestamp, outputBuffer);
        patchLength(outputBuffer, timestampLenPos);

        writeEntries(outputBuffer, entryCount, entryCountPos, bodyLength);

        return bodyLength + 1;
    }

}
