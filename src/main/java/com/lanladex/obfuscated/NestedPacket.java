/*
 * Record carrying one optional Link2 entry, stored as a counted list of tagged fields after the
 * base class body. Fields with unknown ids go to addEntry. Each layer returns its parent's version
 * plus one.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class NestedPacket extends AbstractRecord {

    private Link2 nestedEntry;

    public static final int FIELD_nestedEntry = -1268966290;

    public NestedPacket() {
    }

    public NestedPacket(Link2 nestedEntry) {
        this.nestedEntry = nestedEntry;
    }

    @Override
    public short getType() {
        return 1423;
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        int version = super.readBody(buffer);

        // The count is one byte. Each field is an encoded-short version, an int id and the
        // payload, and checkReadLength then checks the bytes consumed since capacityBefore.
        byte count = buffer.get();
        for (int i = 0; i < count; i++) {
            int fieldVersion = BinaryCodec.readEncodedShort(buffer);
            int fieldId = buffer.getInt();
            int capacityBefore = buffer.position();
            switch (fieldId) {
            case FIELD_nestedEntry:
                nestedEntry = Link2.fromBuffer(buffer);
                break;
            default:
                addEntry(buffer, fieldVersion, fieldId, version);
            }
            checkReadLength(buffer, capacityBefore, fieldVersion, fieldId);
        }

        return version + 1;
    }


    @Override
    public int writeBody(ByteBuffer buffer) {
        int myVersion = super.writeBody(buffer);

        byte numFields = 0;
        // Placeholder for the field count, filled in by writeEntries once numFields is known. A
        // null nestedEntry writes no field.
        int pos = reserveByte(buffer);

        if (nestedEntry != null) {
            ++numFields;
            // reserveLength and patchLength bracket the entry so that its length is written after
            // its bytes.
            int l = reserveLength(buffer, FIELD_nestedEntry);
            nestedEntry.toBytes(buffer);
            patchLength(buffer, l);
        }

        writeEntries(buffer, numFields, pos, myVersion);

        return myVersion + 1;
    }

}
