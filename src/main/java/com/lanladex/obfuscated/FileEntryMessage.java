package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Record of type 2963 that Message116 reports to Analytics when a file is stored with share
 * information: the file's key, its type code, its size and whether it was shared with anyone.
 */
public class FileEntryMessage extends FlaggedRecord {
    private long file;
    private byte type;
    private long size;
    private boolean shared;

    public FileEntryMessage(long file, byte type, long size, boolean shared) {
        super(true);
        this.file = file;
        this.type = type;
        this.size = size;
        this.shared = shared;
    }

    public FileEntryMessage() {
    }

    @Override
    public short getType() {
        return 2963;
    }

    @Override
    public int readBody(ByteBuffer byteBuffer) {
        int i = super.readBody(byteBuffer);
        byte fieldCount = byteBuffer.get();
        for (int index = 0; index < fieldCount; index++) {
            int fieldLength = BinaryCodec.readEncodedShort(byteBuffer);
            int fieldId = byteBuffer.getInt();
            int fieldDataOffset = byteBuffer.position();
            switch (fieldId) {
                case 3143036:
                    file = BinaryCodec.readLong(byteBuffer);
                    break;
                case 3575610:
                    type = BinaryCodec.readByte(byteBuffer);
                    break;
                case 3530753:
                    size = BinaryCodec.readLong(byteBuffer);
                    break;
                case -903566235:
                    shared = BinaryCodec.readBoolean(byteBuffer);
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
        int id = reserveByte(byteBuffer);
        int k = reserveLength(byteBuffer, 3143036);
        BinaryCodec.writeLong(file, byteBuffer);
        patchLength(byteBuffer, k);
        k = reserveLength(byteBuffer, 3575610);
        BinaryCodec.writeByte(type, byteBuffer);
        patchLength(byteBuffer, k);
        k = reserveLength(byteBuffer, 3530753);
        BinaryCodec.writeLong(size, byteBuffer);
        patchLength(byteBuffer, k);
        k = reserveLength(byteBuffer, -903566235);
        BinaryCodec.writeBoolean(shared, byteBuffer);
        patchLength(byteBuffer, k);
        writeEntries(byteBuffer, (byte) 4, id, i);
        return i + 1;
    }
}
