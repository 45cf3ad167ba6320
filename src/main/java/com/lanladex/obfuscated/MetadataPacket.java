/*
 * A record of type 0xb5c that carries user, creation, modification, size and an inactive flag as
 * tagged fields after the base record's body. When writing, each field gets a tag id and a
 * reserved length that is patched once the value is written, and a count byte is reserved before
 * all of them. When reading, the code loops over the count, decodes known tags by id, hands
 * unknown ones to addEntry, and checks that each field used exactly its stated length.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MetadataPacket extends FlaggedRecord {

    private long user;
    private long creation;
    private int modification;
    private long size;
    private boolean inactive;

    @Override
    public short getType() {
        return (short) 0xb5c;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int readSoFar = super.readBody(buffer);
        // The count is a signed byte, so a stored value above 127 reads as negative and the loop
        // body does not run.
        byte tipCount = buffer.get();
        for (int i = 0; i < tipCount; i++) {
            int tipLen = BinaryCodec.readEncodedShort(buffer);
            int tipId = buffer.getInt();
            // The position after the tag header is kept so checkReadLength can compare the bytes
            // consumed against tipLen, whichever branch ran.
            int next = buffer.position();
            switch (tipId) {
                case -504964392:
                    inactive = BinaryCodec.readBoolean(buffer);
                    break;
                case 3530753:
                    size = BinaryCodec.readLong(buffer);
                    break;
                case 3599307:
                    user = BinaryCodec.readLong(buffer);
                    break;
                case 1177533677:
                    modification = BinaryCodec.readIntPlain(buffer);
                    break;
                case 1752038495:
                    creation = BinaryCodec.readLong(buffer);
                    break;
                default:
                    addEntry(buffer, tipLen, tipId, readSoFar);
            }
            checkReadLength(buffer, next, tipLen, tipId);
        }
        return readSoFar + 1;
    }

    @Override
    public int writeBody(ByteBuffer dest) {
        int written = super.writeBody(dest);
        byte tipCount = 0;
        // Reserves room for the count, which writeEntries fills in once all fields are written.
        int tipCountPos = reserveByte(dest);
        // encode the values
        int endPos;
        // Fields are written in a different order from the read switch, which is fine because
        // reading matches on tag id and not on position.
        endPos = reserveLength(dest, -504964392);
        BinaryCodec.writeBoolean(inactive, dest);
        patchLength(dest, endPos);
        tipCount++;
        endPos = reserveLength(dest, 1752038495);
        BinaryCodec.writeLong(creation, dest);
        patchLength(dest, endPos);
        tipCount++;
        endPos = reserveLength(dest, 1177533677);
        BinaryCodec.writeInt(modification, dest);
        patchLength(dest, endPos);
        tipCount++;
        endPos = reserveLength(dest, 3530753);
        BinaryCodec.writeLong(size, dest);
        patchLength(dest, endPos);
        tipCount++;
        endPos = reserveLength(dest, 3599307);
        BinaryCodec.writeLong(user, dest);
        patchLength(dest, endPos);
        tipCount++;
        // By this point tipCount is 5, one for each field written above.
        writeEntries(dest, tipCount, tipCountPos, written);
        return written + 1;
    }
}
