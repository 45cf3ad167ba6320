package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Usage record of type 2927 that Navigator.publishLocation hands to Analytics.track: the user's
 * key, the scope shown (its ordinal) and whether it is shown in the detail view. Laid out as the
 * sibling ToolbarEvent, one field per value tagged with its name's hash.
 */
public class FieldRecord extends FlaggedRecord {
    private long user;
    private byte scope;
    private boolean detail;

    public FieldRecord(long user, byte scope, boolean detail) {
        super(true);
        this.user = user;
        this.scope = scope;
        this.detail = detail;
    }

    @Override
    public short getType() {
        return 2927;
    }

    public FieldRecord() {
    }

    @Override
    public int readBody(ByteBuffer byteBuffer) {
        int i = super.readBody(byteBuffer);
        byte fieldCount = byteBuffer.get();

        for (int index = 0; index < fieldCount; index++) {
            int fieldLength = BinaryCodec.readEncodedShort(byteBuffer);
            int fieldId = byteBuffer.getInt();
            int fieldDataOffset = byteBuffer.position();

            switch (fieldId) {
                case USER:
                    user = BinaryCodec.readLong(byteBuffer);
                    break;
                case SCOPE:
                    scope = BinaryCodec.readByte(byteBuffer);
                    break;
                case DETAIL:
                    detail = BinaryCodec.readBoolean(byteBuffer);
                    break;
                default:
                    addEntry(byteBuffer, fieldLength, fieldId, i);
                    break;
            }

            checkReadLength(byteBuffer, fieldDataOffset, fieldLength, fieldId);
        }

        return i + 1;
    }

    @Override
    public int writeBody(ByteBuffer byteBuffer) {
        int i = super.writeBody(byteBuffer);
        int id = reserveByte(byteBuffer);

        byte b = 0;
        int k;
        b++;
        k = reserveLength(byteBuffer, SCOPE);
        BinaryCodec.writeByte(scope, byteBuffer);
        patchLength(byteBuffer, k);
        b++;
        k = reserveLength(byteBuffer, DETAIL);
        BinaryCodec.writeBoolean(detail, byteBuffer);
        patchLength(byteBuffer, k);
        b++;
        k = reserveLength(byteBuffer, USER);
        BinaryCodec.writeLong(user, byteBuffer);
        patchLength(byteBuffer, k);
        writeEntries(byteBuffer, b, id, i);
        return i + 1;
    }

    private static final int USER = 3599307;
    private static final int SCOPE = 109264468;
    private static final int DETAIL = -1335224239;
}
