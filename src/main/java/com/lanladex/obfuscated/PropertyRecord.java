/*
 * Encodes a type-2924 record body as a count byte followed by tagged, length-prefixed entries for
 * flags, label and count. readBody hands unknown tags to addEntry. writeBody writes its own
 * entries and then calls writeEntries with the running count and the reserved count position.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class PropertyRecord extends FlaggedRecord {
    private String label;
    private int count;
    private int flags;

    public PropertyRecord() {
        super();
    }

    @Override
    public short getType() {
        return 2924;
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int start = super.readBody(buf);
        // The count is a signed byte, so at most 127 entries are read; a count byte of 128 or more
        // reads as negative and the loop is skipped.
        byte count = buf.get();
        for(int i = 0; i < count; i++) {
            int length = BinaryCodec.readEncodedShort(buf);
            int tag = buf.getInt();
            int pos = buf.position();
            switch(tag) {
            case -172367055:
                label = BinaryCodec.readUtf16String(buf);
                break;
            case 1080393667:
                flags = BinaryCodec.readIntPlain(buf);
                break;
            case -1846480678:
                this.count = BinaryCodec.readIntPlain(buf);
                break;
            default: 
                addEntry(buf, length, tag, start);
            }
            // Runs for every entry, known or not, with that entry's data start and declared
            // length.
            checkReadLength(buf, pos, length, tag);
        }
        return start + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int start = super.writeBody(buf);
        int count0 = 0;
        int countPos = reserveByte(buf);
        // Starts at 1 for the always-written flags entry. A non-null label adds one and the count
        // entry adds one, so 2 or 3 entries precede writeEntries.
        byte count = (byte) (count0 + 1);
        int pos = reserveLength(buf, 1080393667);
        BinaryCodec.writeInt(flags, buf);
        patchLength(buf, pos);
        if(label != null) {
            count++;
            pos = reserveLength(buf, -172367055);
            BinaryCodec.writeUtf16String(label, buf);
            patchLength(buf, pos);
        }
        count++;
        pos = reserveLength(buf, -1846480678);
        BinaryCodec.writeInt(this.count, buf);
        patchLength(buf, pos);	
        writeEntries( buf,  count,  countPos,  start);
        return start + 1;
    }
}
