/*
 * A message of type 75 that adds no fields of its own. readBody keeps every tagged field it meets
 * through addEntry, and writeBody writes only those kept entries after the superclass body.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ExtendedRecord extends ElementKeyedRecord {

    public ExtendedRecord(KeyBundle keys) {
        super(keys);
        // The assert runs only after super(keys) has already received the value, and only when
        // assertions are enabled.
        assert keys != null;
    }

    @Override
    public short getType() {
        return 75;
    }

    public ExtendedRecord() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int l = super.readBody(buf);
        int fieldCount = buf.get();
        for (int i = 0; i < fieldCount; i++) {
            int size = BinaryCodec.readEncodedShort(buf);
            final int fieldType = buf.getInt();
            final int dataAreaStart = buf.position();

            switch (fieldType) {

            default:
                addEntry(buf, size, fieldType, l);
            }
            checkReadLength(buf, dataAreaStart, size, fieldType);
        }
        return l + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int l = super.writeBody(buf);
        byte fieldCount = 0;
        // The count byte is reserved even with zero own fields, because writeEntries needs its
        // index.
        int lengthIndex = reserveByte(buf);

        writeEntries(buf, fieldCount, lengthIndex, l);

        return l + 1;
    }
}
