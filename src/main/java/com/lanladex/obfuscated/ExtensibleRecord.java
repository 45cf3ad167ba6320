/*
 * Abstract transaction record with locking turned off. After the base class part, its body is a
 * count byte followed by tagged entries. It declares no entries of its own, so readBody keeps
 * every entry it meets and writeBody starts from a count of zero.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public abstract class ExtensibleRecord extends AbstractTransaction {
    public ExtensibleRecord(Element2...extras) {
        super(extras);
    }

    public ExtensibleRecord(ElementKey relatedKey, ElementKey[] backups) {
        super(relatedKey, backups);
    }

    @Override
    protected boolean isLockingEnabled() {
        return false;
    }

    public ExtensibleRecord() {
    }

    @Override
    public int readBody(ByteBuffer inputBuffer) {
        int bodyLength = super.readBody(inputBuffer);

        // Each entry is an encoded short type, an int length and then the payload; checkReadLength
        // gets the start position so it can compare the bytes consumed with the declared length.
        byte entryCount = inputBuffer.get();
        for (int i = 0; i < entryCount; i++) {
            int type = BinaryCodec.readEncodedShort(inputBuffer);
            int length = inputBuffer.getInt();
            int startPos = inputBuffer.position();
            
            // this class has no own entries, so every entry is kept as it was read
            addEntry(inputBuffer, type, length, bodyLength);

            checkReadLength(inputBuffer, startPos, type, length);
        }

        return bodyLength + 1;
    }

    @Override
    public int writeBody(ByteBuffer outputBuffer) {
        final int bodyLength = super.writeBody(outputBuffer);

        final byte entryCount = 0;
        // The count byte's slot is reserved before any entry, and its position is passed to
        // writeEntries together with the count and the base length.
        final int entryCountPos = reserveByte(outputBuffer);

        writeEntries(outputBuffer, entryCount, entryCountPos, bodyLength);

        return bodyLength + 1;
    }

}
