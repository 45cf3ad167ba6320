package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Usage record of type 2954 that ServiceStatusReporter hands to Analytics.track: the account, the
 * type of the direct access service (null without one), whether one is configured and whether it
 * is ready.
 */
public class SettingsMessage2 extends FlaggedRecord {
    private long user;
    private String service;
    private boolean configured;
    private boolean ready;

    public SettingsMessage2(long user, String service, boolean configured, boolean ready) {
        super(true);
        this.user = user;
        this.service = service;
        this.configured = configured;
        this.ready = ready;
    }

    @Override
    public short getType() {
        return 2954;
    }

    public SettingsMessage2() {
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
                case SERVICE:
                    service = BinaryCodec.readUtf16String(byteBuffer);
                    break;
                case CONFIGURED:
                    configured = BinaryCodec.readBoolean(byteBuffer);
                    break;
                case READY:
                    ready = BinaryCodec.readBoolean(byteBuffer);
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
        if (service != null) {
            b++;
            k = reserveLength(byteBuffer, SERVICE);
            BinaryCodec.writeUtf16String(service, byteBuffer);
            patchLength(byteBuffer, k);
        }
        b++;
        k = reserveLength(byteBuffer, CONFIGURED);
        BinaryCodec.writeBoolean(configured, byteBuffer);
        patchLength(byteBuffer, k);
        b++;
        k = reserveLength(byteBuffer, READY);
        BinaryCodec.writeBoolean(ready, byteBuffer);
        patchLength(byteBuffer, k);
        b++;
        k = reserveLength(byteBuffer, USER);
        BinaryCodec.writeLong(user, byteBuffer);
        patchLength(byteBuffer, k);
        writeEntries(byteBuffer, b, id, i);
        return i + 1;
    }

    private static final int USER = 3599307;
    private static final int SERVICE = 1984153269;
    private static final int CONFIGURED = 832502334;
    private static final int READY = 108386723;
}
