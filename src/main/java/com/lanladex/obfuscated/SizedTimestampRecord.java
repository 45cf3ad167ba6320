/*
 * Record of type 2949 with a size and a timestamp, stored as tagged entries after the base
 * record's body. Each entry has a length, an int id and a value. Known ids fill the two fields,
 * and any other id is handed to addEntry, so readBody accepts the two entries in any order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SizedTimestampRecord extends FlaggedRecord {
    private long timestamp;
    private int size;

    /**
     * Passes true to the FlaggedRecord constructor, unlike the no-argument constructor.
     */
    public SizedTimestampRecord(long timestamp, int size) {
        super(true);
        this.timestamp = timestamp;
        this.size = size;
    }

    @Override
    public short getType() {
        return (short) 2949;
    }

    /**
     * Used when the record is to be filled by readBody. Both fields stay 0 until then.
     */
    public SizedTimestampRecord() {
    }

    @Override
    public int readBody(ByteBuffer buff) {
        int version = super.readBody(buff);
        // A single count byte gives the number of tagged entries that follow.
        byte nrOfEntries = buff.get();
        for (int i = 0; i < nrOfEntries; i++) {
            // Each entry begins with its encoded length, then its id. startPos marks where the
            // value begins so the consumed bytes can be checked.
            int length = BinaryCodec.readEncodedShort(buff);
            int id = buff.getInt();
            int startPos = buff.position();
            switch (id) {
                case 3530753:
                    this.size = BinaryCodec.readIntPlain(buff);
                    break;
                case 3599307:
                    this.timestamp = BinaryCodec.readLong(buff);
                    break;
                default:
                    // An unknown id goes to addEntry along with its length and the version.
                    addEntry(buff, length, id, version);
                    break;
            }
            // Runs for known and unknown ids alike, comparing the bytes read since startPos with
            // the declared length.
            checkReadLength(buff, startPos, length, id);
        }
        // Each class level adds one to the version returned by its superclass, and writeBody does
        // the same.
        return version + 1;
    }

    @Override
    public int writeBody(ByteBuffer buff) {
        int version = super.writeBody(buff);
        byte nrOfEntries = (byte) 0;
        // Reserves the count byte now, because the number of entries is known only after they are
        // written. writeEntries receives this position.
        int nrOfEntriesPosition = reserveByte(buff);
        // reserveLength writes the id and leaves a length slot. patchLength fills the slot once
        // the value is written.
        int index = reserveLength(buff, 3530753);
        nrOfEntries = (byte) (nrOfEntries + 1);
        BinaryCodec.writeInt(this.size, buff);
        patchLength(buff, index);
        index = reserveLength(buff, 3599307);
        nrOfEntries = (byte) (nrOfEntries + 1);
        BinaryCodec.writeLong(this.timestamp, buff);
        patchLength(buff, index);
        // Two entries have been written here, so the count passed on is 2.
        writeEntries(buff, nrOfEntries, nrOfEntriesPosition, version);
        return version + 1;
    }
}
