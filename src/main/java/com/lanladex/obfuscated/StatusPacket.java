/*
 * A record that reads and writes three tagged fields: a UTF-16 message, an expiry time and an int
 * of flags. readBody walks a count byte and then length-prefixed entries keyed by an int id,
 * sending unknown ids to addEntry. writeBody reserves the count slot and each entry's length,
 * writes expiry, the message when it is non-null, then flags, and patches lengths and the count
 * afterwards.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StatusPacket extends FlaggedRecord {

    @Override
    public short getType() {
        return 2906;
    }

    private int flags;
    private long expiryTime;

    /**
     * Stays "not set" unless a read body carries the message id; if it is null, writeBody leaves
     * that entry out.
     */
    String message = "not set";

    @Override
    public int readBody(ByteBuffer buf) {

        int startPos = super.readBody(buf);
        byte numEntries = buf.get();

        for (int i = 0; i < numEntries; i++) {

            int length = BinaryCodec.readEncodedShort(buf);
            int id = buf.getInt();

            int pos = buf.position();

            switch (id) {
                case -266666762: {
                    message = BinaryCodec.readUtf16String(buf);
                    break;
                }
                case 1330420718: {
                    expiryTime = BinaryCodec.readLong(buf);
                    break;
                }
                case 1449750260: {
                    flags = BinaryCodec.readIntPlain(buf);
                    break;
                }

                default: {
                    addEntry(buf, length, id, startPos);
                    break;
                }
            }

            // Each entry is checked against its declared length from pos, including unknown ids.
            checkReadLength(buf, pos, length, id);
        }

        return startPos + 1;
    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int startPos = super.writeBody(buf);
        int count = 0;

        // The count slot is reserved first and filled by writeEntries once count is known: 3 when
        // message is set, otherwise 2.
        int countPos = reserveByte(buf);

        {
            count++;
            int pos = reserveLength(buf, 1330420718);
            BinaryCodec.writeLong(expiryTime, buf);
            patchLength(buf, pos);
        }

        if (message != null) {
            count++;
            int pos = reserveLength(buf, -266666762);
            BinaryCodec.writeUtf16String(message, buf);
            patchLength(buf, pos);

        }


        {
            count++;
            int pos = reserveLength(buf, 1449750260);
            BinaryCodec.writeInt(flags, buf);
            patchLength(buf, pos);
        }

        writeEntries(buf, (byte) count, countPos, startPos);
        return startPos + 1;
    }
}
