package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * In-memory file with a given name.
 */
public class NamedFileData extends InMemoryFile {
    private String name;

    public NamedFileData(String name, byte[] data) {
        super(data);
        this.name = name;
    }

    public NamedFileData() {
        super();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public short getType() {
        return 1122;
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int lengthOffset = super.readBody(buf);
        int nrOfFields = buf.get();
        for (int i = 0; i < nrOfFields; ++i) {
            int fieldLength = BinaryCodec.readEncodedShort(buf);
            int tag = buf.getInt();
            int oldPos = buf.position();
            // Unknown tags are kept through addEntry so they survive a rewrite.
            switch (tag) {
            // 3373707 is "name".hashCode()
            case 3373707:
                name = BinaryCodec.readUtf16String(buf);
                break;
            default:
                addEntry(buf, fieldLength, tag, lengthOffset);
            }
            checkReadLength(buf, oldPos, fieldLength, tag);
        }
        return lengthOffset + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int lengthOffset = super.writeBody(buf);
        byte nrOfFields = 0;
        int oldPos = reserveByte(buf);
        // The name field is written only when set.
        if (name != null) {
            ++nrOfFields;
            int origin = reserveLength(buf, 3373707);
            BinaryCodec.writeUtf16String(name, buf);
            patchLength(buf, origin);
        }
        writeEntries(buf, nrOfFields, oldPos, lengthOffset);
        return lengthOffset + 1;
    }
}
