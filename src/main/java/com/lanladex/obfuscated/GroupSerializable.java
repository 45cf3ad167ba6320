/*
 * Record of type 2920 that holds a group id and an optional group name. Its body is a count byte
 * followed by length-prefixed fields keyed by tag; reading dispatches on the tag, and writing
 * reserves the count and lengths before patching them in.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class GroupSerializable extends FlaggedRecord {
    private String groupName;
    private long groupId;

    @Override
    public short getType() {
        return 2920;
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int message_length = super.readBody(buf);
        // A signed byte, so a count above 127 reads as negative and no fields are read.
        byte numEntries = buf.get();
        for (int i = 0; i < numEntries; ++i) {
            int fieldLength = BinaryCodec.readEncodedShort(buf);
            int tag = buf.getInt();
            int fieldStart = buf.position();
            switch (tag) {
            case 506342240:
                this.groupId = BinaryCodec.readLong(buf);
                break;
            case -1483174486:
                this.groupName = BinaryCodec.readUtf16String(buf);
                break;
            default:
                // Unknown tags are handed to addEntry instead of failing the read.
                addEntry(buf, fieldLength, tag, message_length);
            }
            checkReadLength(buf, fieldStart, fieldLength, tag);
        }
        return message_length + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int message_length = super.writeBody(buf);
        int count = 0;
        int countPos = reserveByte(buf);
        // groupId is always written and counted, while groupName is written only when non-null; on
        // read, a missing name leaves the field null and a missing id leaves it at 0.
        ++(count);
        int lengthPos = reserveLength(buf, 506342240);
        {
            BinaryCodec.writeLong(this.groupId, buf);
        }
        patchLength(buf, lengthPos);
        if (this.groupName != null) {
            ++count;
            lengthPos = reserveLength(buf, -1483174486);
            BinaryCodec.writeUtf16String(this.groupName,
                    buf);
            patchLength(buf, lengthPos);
        }
        writeEntries(buf, (byte) count, countPos, message_length);
        return message_length + 1;
    }
}
