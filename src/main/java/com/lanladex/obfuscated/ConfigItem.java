/*
 * Record of type 2935 holding an enabled flag, a label, a revision and a hidden flag, read and
 * written as tagged entries after the superclass body. Each entry is a length, an int id and the
 * value. readBody matches entries by id, so their order does not matter.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ConfigItem extends AbstractRecord {

    private boolean enabled;
    private long revision;
    private String label;
    private boolean hidden;

    public ConfigItem() {
    }

    public short getType() {
        return 2935;
    }

    public int readBody(ByteBuffer buffer) {
        int flags = super.readBody(buffer);
        // The entry count is a single byte, the one writeEntries fills in at the end of writeBody.
        byte entryCount = buffer.get();
        for (int cnt = 0; cnt < entryCount; cnt++) {
            int length = BinaryCodec.readEncodedShort(buffer);
            int id = buffer.getInt();
            int pos = buffer.position();
            switch (id) {
                case -1609594047:
                    enabled = BinaryCodec.readBoolean(buffer);
                    break;
                case -887328209:
                    label = BinaryCodec.readUtf16String(buffer);
                    break;
                case 3599307:
                    revision = BinaryCodec.readLong(buffer);
                    break;
                case 1525164849:
                    hidden = BinaryCodec.readBoolean(buffer);
                    break;
                default:
                    // Ids not listed here go to addEntry with their declared length instead of
                    // being parsed.
                    addEntry(buffer, length, id, flags);
                    break;
            }
            // checkReadLength compares the bytes consumed since pos with the length declared for
            // this id.
            checkReadLength(buffer, pos, length, id);
        }
        return flags + 1;
    }


    public int writeBody(ByteBuffer buffer) {
        int flags = super.writeBody(buffer);
        byte entryCount = 0;
        // reserveByte leaves room for the entry count, which is known only after all entries are
        // written; writeEntries fills it in.
        int contentPos = reserveByte(buffer);

        {
            entryCount++;

            {
                // reserveLength writes the id with a length placeholder and returns its position;
                // patchLength fills in the real length once the value is written.
                int lenPos = reserveLength(buffer, -1609594047);
                BinaryCodec.writeBoolean(enabled, buffer);
                patchLength(buffer, lenPos);
            }
            {
                // The label is the only optional entry and bumps entryCount only when written, so
                // a null label gives 3 entries and a set one gives 4.
                if (label != null) {
                    entryCount++;
                    int lenPos = reserveLength(buffer, -887328209);
                    BinaryCodec.writeUtf16String(label, buffer);
                    patchLength(buffer, lenPos);
                }
            }
            entryCount++;
            {
                int lenPos = reserveLength(buffer, 3599307);
                BinaryCodec.writeLong(revision, buffer);
                patchLength(buffer, lenPos);
            }
            entryCount++;
            {
                int lenPos = reserveLength(buffer, 1525164849);
                BinaryCodec.writeBoolean(hidden, buffer);
                patchLength(buffer, lenPos);
            }
        }
        writeEntries(buffer, entryCount, contentPos, flags);

        return flags + 1;
    }

}
