/*
 * Reads and writes a record body as a count byte followed by tagged, length-prefixed entries. This
 * level interprets none of the entries: each one read goes to addEntry, and writing starts with an
 * own count of zero.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class AbstractRecord extends SerializableMessage {
    public void visit(final EntryStore editorBuilder) {
    }

    public int readBody(ByteBuffer buffer) {
        // Returns one more than the superclass's value; inc - 1, which equals the superclass's
        // value, is what addEntry and writeEntries receive.
        int inc = super.readBody(buffer) + 1;
        final byte nEntries = buffer.get();
        for (int i = 0; i < nEntries; i++) {
            final int length = BinaryCodec.readEncodedShort(buffer);
            final int tag = buffer.getInt();
            final int position = buffer.position();
            addEntry(buffer, length, tag, inc - 1);
            checkReadLength(buffer, position, length, tag);
        }
        return inc;
    }

    public int writeBody(ByteBuffer buffer) {
        int inc = super.writeBody(buffer) + 1;
        byte nEntries = 0;
        int nEntriesPos = reserveByte(buffer);
        writeEntries(buffer, nEntries, nEntriesPos, inc - 1);
        return inc;
    }

}
