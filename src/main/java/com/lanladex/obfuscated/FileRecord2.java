/*
 * Record body with four tagged fields (file name, size, offset and revision), laid out after the
 * superclass body as a count byte followed by length-prefixed entries; tags it does not know are
 * handed to addEntry when read.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FileRecord2 extends FlaggedRecord {

    private String filename;

    private long size;

    private long offset;

    private long revision;

    @Override
    public short getType() {
        return 0xB78;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int inc = super.readBody(buffer) + 1;
        final byte nEntries = buffer.get();
        for (int i = 0; i < nEntries; i++) {
            final int length = BinaryCodec.readEncodedShort(buffer);
            final int tag = buffer.getInt();
            final int position = buffer.position();
            // Known tags fill fields and any other tag goes to addEntry; checkReadLength then
            // compares the bytes consumed since position with the declared length.
            switch (tag) {
            case TAG_FILENAME:
                this.filename = BinaryCodec.readUtf16String(buffer);
                break;
            case TAG_OFFSET:
                this.offset = BinaryCodec.readLong(buffer);
                break;
            case TAG_REVISION:
                this.revision = BinaryCodec.readLong(buffer);
                break;
            case TAG_SIZE:
                this.size = BinaryCodec.readLong(buffer);
                break;
            default:
                addEntry(buffer, length, tag, inc - 1);
            }
            checkReadLength(buffer, position, length, tag);
        }
        return inc;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int inc = super.writeBody(buffer) + 1;
        byte nEntries = 0;
        // The count byte is reserved first and handed, with the final count, to writeEntries.
        int nEntriesPos = reserveByte(buffer);

        nEntries++;
        // reserveLength writes the tag and leaves room for the length, which patchLength fills in
        // after the value is written.
        int offsetPos = reserveLength(buffer, TAG_OFFSET);
        BinaryCodec.writeLong(this.offset, buffer);
        patchLength(buffer, offsetPos);

        nEntries++;
        int revisionPos = reserveLength(buffer, TAG_REVISION);
        BinaryCodec.writeLong(this.revision, buffer);
        patchLength(buffer, revisionPos);

        // A null filename is left out, so three or four entries are written; offset, revision and
        // size always appear.
        if (this.filename != null) {
            nEntries++;
            int filenamePos = reserveLength(buffer, TAG_FILENAME);
            BinaryCodec.writeUtf16String(this.filename, buffer);
            patchLength(buffer, filenamePos);
        }

        nEntries++;
        int sizePos = reserveLength(buffer, TAG_SIZE);
        BinaryCodec.writeLong(this.size, buffer);
        patchLength(buffer, sizePos);

        writeEntries(buffer, nEntries, nEntriesPos, inc - 1);
        return inc;
    }

    static final int TAG_OFFSET = 1109068661;

    static final int TAG_REVISION = 922060293;

    static final int TAG_FILENAME = -734768633;

    static final int TAG_SIZE = -734611587;
}
