/*
 * After the superclass fields, the body holds a one-byte entry count, then for each entry an
 * encoded short id, a four-byte length and the entry bytes. addEntry reads each entry and
 * checkReadLength checks it against its start position. Both methods return one more than the
 * superclass index.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class Message2 extends SerializableMessage {
    public Message2() {}

    @Override
    public int readBody(ByteBuffer buffer) {
        int index = super.readBody(buffer);
        // The count is a signed byte, so a value above 127 reads as negative and the loop does not
        // run.
        byte size = buffer.get();

        for (int i = 0; i < size; ++i) {
            int id = BinaryCodec.readEncodedShort(buffer);
            int length = buffer.getInt();
            int pos = buffer.position();

            this.addEntry(buffer, id, length, index);
            this.checkReadLength(buffer, pos, id, length);
        }

        return 1 + index;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int index = super.writeBody(buffer);
        this.writeEntries(buffer, (byte) 0, this.reserveByte(buffer), index);
        return 1 + index;
    }
}
