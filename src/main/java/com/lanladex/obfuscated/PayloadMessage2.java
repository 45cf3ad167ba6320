package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Record type 1411, written for AddCommentTransaction (a comment was added: true) and
 * CommentElementOperation (a comment was removed: false): the commented element's access info and
 * whether the change added a comment. Its field layout is our own, in the style of
 * DescriptionRecord.
 */
public class PayloadMessage2 extends AbstractRecord {

    private Link2 accessInfo;

    private boolean commented;

    public PayloadMessage2(BaseElement element, boolean commented) {
        this.accessInfo = element.getAccessInfoFor();
        this.commented = commented;
    }

    /**
     * Empty constructor for deserialization.
     */
    public PayloadMessage2() {
    }

    public Link2 getAccessInfo() {
        return accessInfo;
    }

    public boolean isCommented() {
        return commented;
    }

    public short getType() {
        return 1411;
    }

    public int readBody(ByteBuffer data) {
        final int offset = super.readBody(data);
        final int baseFields = data.get();
        for (int i = 0; i < baseFields; ++i) {
            final int fieldLength = BinaryCodec.readEncodedShort(data);
            final int fieldType = data.getInt();
            final int position = data.position();
            switch (fieldType) {
            case -1142342606:
                accessInfo = Link2.fromBuffer(data);
                break;
            case -1495015618:
                commented = BinaryCodec.readBoolean(data);
                break;
            default:
                addEntry(data, fieldLength, fieldType, offset);
                break;
            }
            checkReadLength(data, position, fieldLength, fieldType);
        }
        return offset + 1;
    }

    public int writeBody(ByteBuffer data) {
        final int offset = super.writeBody(data);
        byte fieldCount = 0;
        final int fieldCountPosition = reserveByte(data);
        if (accessInfo != null) {
            ++fieldCount;
            final int fieldPosition = reserveLength(data, -1142342606);
            accessInfo.toBytes(data);
            patchLength(data, fieldPosition);
        }
        ++fieldCount;
        final int fieldPosition = reserveLength(data, -1495015618);
        BinaryCodec.writeBoolean(commented, data);
        patchLength(data, fieldPosition);
        writeEntries(data, fieldCount, fieldCountPosition, offset);
        return offset + 1;
    }
}
