/*
 * A record with type code 2917 that adds three int identifiers to the entries FlaggedRecord
 * handles. Both directions use a tagged entry format: a count byte, then for each entry a length,
 * an int tag and a body. Tags not matched here go to addEntry, and every entry's length is
 * checked.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ThreeIdRecord extends FlaggedRecord {

    int secondaryId;

    int tertiaryId;

    int primaryId;

    @Override
    public short getType() {
        return 2917;
    }

    @Override
    public int readBody(final ByteBuffer buffer) {
        int offset = super.readBody(buffer);

        // parse entries
        final int entriesInstances = buffer.get();
        for (int i = 0; i < entriesInstances; i++) {

            // for entry in buffer
            final int due = BinaryCodec.readEncodedShort(buffer);
            final int entryId = buffer.getInt();
            // The position is taken after the tag, so checkReadLength gets where the body starts
            // together with its declared length and tag.
            final int entryStart = buffer.position();

            switch (entryId) {

                case -189540954:
                    this.secondaryId = BinaryCodec.readIntPlain(buffer);
                    break;

                case 881603830:
                    this.tertiaryId = BinaryCodec.readIntPlain(buffer);
                    break;

                case -1734006794:
                    this.primaryId = BinaryCodec.readIntPlain(buffer);
                    break;

                default:
                    // Tags other than the three known ones are handed to the superclass together
                    // with their length and the current offset.
                    addEntry(buffer, due, entryId, offset);

            }

            // check length
            checkReadLength(buffer, entryStart, due, entryId);
        }

        return ++offset;
    }

    @Override
    public int writeBody(final ByteBuffer buffer) {
        int offset = super.writeBody(buffer);

        // noOfEntries
        final int dueStart = reserveByte(buffer);
        byte entries = 0;

        ++entries;
        int entryDueStart = reserveLength(buffer, -189540954);
        BinaryCodec.writeInt(this.secondaryId, buffer);
        patchLength(buffer, entryDueStart);

        ++entries;
        entryDueStart = reserveLength(buffer, 881603830);
        BinaryCodec.writeInt(this.tertiaryId, buffer);
        patchLength(buffer, entryDueStart);

        ++entries;
        entryDueStart = reserveLength(buffer, -1734006794);
        BinaryCodec.writeInt(this.primaryId, buffer);
        patchLength(buffer, entryDueStart);

        // write entries to offset dueStart
        writeEntries(buffer, entries, dueStart, offset);
        // As in readBody, the superclass offset is increased by one before it is returned.
        return ++offset;
    }

}
