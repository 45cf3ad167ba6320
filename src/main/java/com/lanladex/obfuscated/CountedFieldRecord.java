/*
 * Extends FlaggedRecord's binary body with a tagged field block that holds one int value, read and
 * written after the superclass body.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Record with an additional integer value.
 */
public class CountedFieldRecord extends FlaggedRecord {
    private int value;

    @Override
    public short getType() {
        return 2953;
    }

    @Override
    public int readBody(ByteBuffer buf) {
        // After the superclass body come a count byte and that many entries of encoded size, int
        // tag and payload. The tag matched below fills value and any other tag goes to addEntry.
        // checkReadLength compares the bytes each entry consumed from seq against its size.
        int nextPos = super.readBody(buf);
        byte len = buf.get();
        for (int i = 0; i < len; i++) {
            int size = BinaryCodec.readEncodedShort(buf);
            int field = buf.getInt();
            int seq = buf.position();
            switch (field) {
            case 2000710098:
                this.value = BinaryCodec.readIntPlain(buf);
                break;
            default:
                addEntry(buf, size, field, nextPos);
            }
            checkReadLength(buf, seq, size, field);
        }
        return nextPos + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int nextPos = super.writeBody(buf);
        byte len = 0;
        int pos = reserveByte(buf);
        // -- write counted field
        len++;
        // reserveLength and patchLength bracket the int so the entry's size is filled in once the
        // payload has been written.
        int offset = reserveLength(buf, 2000710098);
        BinaryCodec.writeInt(this.value, buf);
        patchLength(buf, offset);
        writeEntries(buf, len, pos, nextPos);
        return nextPos + 1;
    }
}
