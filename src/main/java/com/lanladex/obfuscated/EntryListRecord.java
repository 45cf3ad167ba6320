/*
 * A record type that adds no fields of its own to BinaryRecord. Every tagged entry it reads goes
 * to addEntry, and writing reserves a count byte and hands it to writeEntries with an own-field
 * count of zero.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class EntryListRecord extends BinaryRecord {
    
    public EntryListRecord(KeyBundle key) {
        super(key);
    }
   

    @Override
    public short getType() {
        return 0x0048;
    }
    public EntryListRecord() {
        super();
    }
    @Override
    public int readBody(ByteBuffer in) {
        int bytesRead = super.readBody(in);
        // Read as a signed byte, so a count above 127 comes out negative and no entries are read.
        int entryCount = in.get();
        for (int i = 0; i < entryCount; i++) {
            int fieldLength = BinaryCodec.readEncodedShort(in);
            int fieldTag = in.getInt();
            int startPosition = in.position();
            addEntry(in, fieldLength, fieldTag, bytesRead);
            checkReadLength(in, startPosition, fieldLength, fieldTag);
        }
        return bytesRead + 1;
    }

    @Override
    public int writeBody(ByteBuffer dataOut) {
        int bytesWritten = super.writeBody(dataOut);

        byte entryCount = 0;

        int countPos = reserveByte(dataOut);
        // Passes 0 as the own-field count because this type defines no known tags.
        writeEntries(dataOut, entryCount, countPos,
                bytesWritten);
        return bytesWritten + 1;
    }


}
