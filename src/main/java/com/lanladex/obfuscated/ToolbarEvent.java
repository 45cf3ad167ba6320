package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Usage record of type 2958 that the toolbar buttons and menu actions hand to Analytics.track: the
 * user's key, the action's name and whether the action ran with a context.
 */
public class ToolbarEvent extends FlaggedRecord {
    private long user;
    private String name;
    private boolean context;

    public ToolbarEvent(long user, String name, boolean context) {
        super(true);
        this.user = user;
        this.name = name;
        this.context = context;
    }

    @Override
    public short getType() {
        return 2958;
    }

    public ToolbarEvent() {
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
                case NAME:
                    name = BinaryCodec.readUtf16String(byteBuffer);
                    break;
                case CONTEXT:
                    context = BinaryCodec.readBoolean(byteBuffer);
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
        if (name != null) {
            b++;
            k = reserveLength(byteBuffer, NAME);
            BinaryCodec.writeUtf16String(name, byteBuffer);
            patchLength(byteBuffer, k);
        }
        b++;
        k = reserveLength(byteBuffer, CONTEXT);
        BinaryCodec.writeBoolean(context, byteBuffer);
        patchLength(byteBuffer, k);
        b++;
        k = reserveLength(byteBuffer, USER);
        BinaryCodec.writeLong(user, byteBuffer);
        patchLength(byteBuffer, k);
        writeEntries(byteBuffer, b, id, i);
        return i + 1;
    }

    private static final int USER = 3599307;
    private static final int NAME = 3373707;
    private static final int CONTEXT = 951530927;
}
