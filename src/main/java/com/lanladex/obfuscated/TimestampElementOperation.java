/*
 * Silent transaction that, when run, takes the first argument of the destination branch as a
 * BackupFolderElement. It records the stored timestamp and a clone of the transfer attributes on
 * it, using the current frontend's settings. Its body adds a count-prefixed list of entries after
 * the base body.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;
import java.util.Calendar;

/**
 * Silent operation recording a timestamp and transfer attributes on a backup folder element.
 */
public class TimestampElementOperation extends AbstractTransaction {
    private Calendar timestamp;

    private TransferRecord attributes;

    public TimestampElementOperation(ElementKey key, ElementKey fromDir, Calendar timestamp,
            TransferRecord attributes) {
        super(key, fromDir);
        this.timestamp = timestamp;
        this.attributes = attributes.clone();
    }

    @Override
    protected boolean isSilent() {
        return true;
    }

    @Override
    protected void runSteps(ElementBranch destination) {
        // The first argument must be a BackupFolderElement; any other type makes the cast throw
        // ClassCastException.
        BackupFolderElement dir = (BackupFolderElement) destination.getArguments()[0];
        dir.recordPeriod(DataApplication.getCurrentFrontend().getSettings(), timestamp, attributes);
    }

    @Override
    public short getType() {
        return 228;
    }

    public TimestampElementOperation() {
    }

    @Override
    public int readBody(ByteBuffer source) {
        int len = super.readBody(source);
        byte count = source.get();
        // Each entry holds an encoded short name length and an int field length, then its data;
        // checkReadLength checks the bytes consumed against the position taken before addEntry.
        for (int i = 0; i < count; i++) {
            int nameLen = BinaryCodec.readEncodedShort(source);
            int fieldLength = source.getInt();
            int pos = source.position();
            addEntry(source, nameLen, fieldLength, len);
            checkReadLength(source, pos, nameLen, fieldLength);
        }
        // The extra 1 counts the entry-count byte read before the loop.
        return len + 1;
    }

    @Override
    public int writeBody(ByteBuffer target) {
        int len = super.writeBody(target);
        writeEntries(target, (byte) 0, reserveByte(target), len);
        return len + 1;
    }
}
