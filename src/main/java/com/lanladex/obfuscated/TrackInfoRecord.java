/*
 * Record of type 2932 with a title, an index, a ratio, start and end times, and flags, stored as
 * tagged entries after the base record's body. Each entry is a length, an int id and a value.
 * readBody matches on the id, so entries can come in any order. Ids it does not know are handed to
 * addEntry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TrackInfoRecord extends FlaggedRecord {
    private String title;
    private int index;
    private float ratio;
    private long startTime;
    private int flags;
    private long endTime;

    @Override
    public short getType() {
        return (short) 2932;
    }

    @Override
    public int readBody(ByteBuffer buff) {
        int version = super.readBody(buff);
        byte nrOfEntries = buff.get();
        // Every entry's bytes are checked against its declared length after reading, whether the
        // id is known or not.
        for (int i = 0; i < nrOfEntries; i++) {
            int length = BinaryCodec.readEncodedShort(buff);
            int id = buff.getInt();
            int startPos = buff.position();
            switch (id) {
                case 110371416:
                    // The title is read from UTF-16 text. It stays null when no title entry is
                    // present.
                    this.title = BinaryCodec.readUtf16String(buff);
                    break;
                case 1004449537:
                    this.endTime = BinaryCodec.readLong(buff);
                    break;
                case 1593990123:
                    this.flags = BinaryCodec.readIntPlain(buff);
                    break;
                case -1361304271:
                    this.ratio = BinaryCodec.readFloat(buff);
                    break;
                case -553618781:
                    this.startTime = BinaryCodec.readLong(buff);
                    break;
                case -393257020:
                    this.index = BinaryCodec.readIntPlain(buff);
                    break;
                default:
                    // An unknown id is handed to addEntry with its length and the version.
                    addEntry(buff, length, id, version);
                    break;
            }
            checkReadLength(buff, startPos, length, id);
        }
        // As in writeBody, the version is the superclass version plus one.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buff) {
        int version = super.writeBody(buff);
        byte nrOfEntries = (byte) 0;
        // The count byte is reserved first and filled later, because the title entry is optional.
        int nrOfEntriesPosition = reserveByte(buff);
        // The five numeric fields are always written, in the order ratio, start time, flags, end
        // time, index. The title comes last.
        int index1 = reserveLength(buff, -1361304271);
        nrOfEntries = (byte) (nrOfEntries + 1);
        BinaryCodec.writeFloat(this.ratio, buff);
        patchLength(buff, index1);
        index1 = reserveLength(buff, -553618781);
        nrOfEntries = (byte) (nrOfEntries + 1);
        BinaryCodec.writeLong(this.startTime, buff);
        patchLength(buff, index1);
        index1 = reserveLength(buff, 1593990123);
        nrOfEntries = (byte) (nrOfEntries + 1);
        BinaryCodec.writeInt(this.flags, buff);
        patchLength(buff, index1);
        index1 = reserveLength(buff, 1004449537);
        nrOfEntries = (byte) (nrOfEntries + 1);
        BinaryCodec.writeLong(this.endTime, buff);
        patchLength(buff, index1);
        index1 = reserveLength(buff, -393257020);
        nrOfEntries = (byte) (nrOfEntries + 1);
        BinaryCodec.writeInt(this.index, buff);
        patchLength(buff, index1);
        // The title entry is written only when a title is set. With a null title the count is 5,
        // otherwise 6.
        if (this.title != null) {
            index1 = reserveLength(buff, 110371416);
            nrOfEntries = (byte) (nrOfEntries + 1);
            BinaryCodec.writeUtf16String(this.title, buff);
            patchLength(buff, index1);
        }
        // Passes the final count and its reserved position to writeEntries.
        writeEntries(buff, nrOfEntries, nrOfEntriesPosition, version);
        return version + 1;
    }
}
