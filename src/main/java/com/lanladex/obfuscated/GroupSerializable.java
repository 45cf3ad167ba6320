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
        // Body format: one count byte, then entries of encoded length, int tag and value. Unknown
        // tags go to addEntry, and checkReadLength compares the bytes read with the stated length.
        int message_length = super.readBody(buf);
        byte numEntries = buf.get();
        for (int i = 0; i < numEntries; ++i) {
            int temp0 = BinaryCodec.readEncodedShort(buf);
            int temp1 = buf.getInt();
            int temp2 = buf.position();
            switch (temp1) {
            case 506342240:
                this.groupId = BinaryCodec.readLong(buf);
                break;
            case -1483174486:
                this.groupName = BinaryCodec.readUtf16String(buf);
                break;
            default:
                addEntry(buf, temp0, temp1, message_length);
            }
            checkReadLength(buf, temp2, temp0, temp1);
        }
        // The +1 accounts for the count byte.
        return message_length + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int message_length = super.writeBody(buf);
        int temp0 = 0;
        // The count slot is reserved now and filled by writeEntries once the real count is known.
        // It is a signed byte.
        int temp1 = reserveByte(buf);
        ++(temp0);
        // groupId is always written. groupName is written only when non-null, so it stays null
        // after reading if it was absent.
        int temp2 = reserveLength(buf, 506342240);
        {
            BinaryCodec.writeLong(this.groupId, buf);
        }
        patchLength(buf, temp2);
        if (this.groupName != null) {
            ++temp0;
            temp2 = reserveLength(buf, -1483174486);
            BinaryCodec.writeUtf16String(this.groupName,
                    buf);
            patchLength(buf, temp2);
        }
        writeEntries(buf, (byte) temp0, temp1, message_length);
        return message_length + 1;
    }
}
