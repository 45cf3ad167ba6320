package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Usage record of type 2929 that LanladexExceptionFactory creates when it reads one; no code here reads its
 * fields, so all of them are kept as entries and written back unchanged.
 */
public class ExtraMetadataRecord extends FlaggedRecord {

    public ExtraMetadataRecord() {
    }

    @Override
    public short getType() {
        return 2929;
    }

    @Override
    public int readBody(ByteBuffer byteBuffer) {
        int i = super.readBody(byteBuffer);
        byte fieldCount = byteBuffer.get();

        for (int index = 0; index < fieldCount; index++) {
            int fieldLength = BinaryCodec.readEncodedShort(byteBuffer);
            int fieldId = byteBuffer.getInt();
            int fieldDataOffset = byteBuffer.position();
            addEntry(byteBuffer, fieldLength, fieldId, i);
            checkReadLength(byteBuffer, fieldDataOffset, fieldLength, fieldId);
        }

        return i + 1;
    }

    @Override
    public int writeBody(ByteBuffer byteBuffer) {
        int i = super.writeBody(byteBuffer);
        int id = reserveByte(byteBuffer);
        writeEntries(byteBuffer, (byte) 0, id, i);
        return i + 1;
    }
}
