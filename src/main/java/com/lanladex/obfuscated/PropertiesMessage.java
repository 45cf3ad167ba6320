/*
 * Serializable message that adds two optional typed fields to the base body: a boolean flag and a
 * Payload. Each field is written as a tagged entry (encoded length, int type id, then the value)
 * after a count byte. readBody routes the two known ids to the fields and hands any other id to
 * addEntry. writeBody always writes the flag, writes the payload only when it is set, and lets
 * writeEntries finish the count.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class PropertiesMessage extends SerializableMessage {

    private Payload payload;
    private boolean flag;

    @Override
    public short getType() {
        return (short) 0x0B2D;
    }

    @Override
    public int readBody(ByteBuffer buffer) {

        int l = super.readBody(buffer);

        // The count is a signed byte, so at most 127 entries can be read.
        byte lengthCount = buffer.get();
        for (int i = 0; i < lengthCount; i++) {

            int length = BinaryCodec.readEncodedShort(buffer);
            int typeId = buffer.getInt();
            // Start of the value; it is passed with the declared length to checkReadLength once
            // the value has been read.
            int current = buffer.position();

            switch (typeId) {
            case 0xE7BA1C2C:
                flag = BinaryCodec.readBoolean(buffer);
                break;
            case 0x1D1ECE1E:
                payload = (Payload) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
                break;
            default:
                // Unknown ids go to addEntry with their length instead of being skipped here.
                addEntry(buffer, length, typeId, l);
                break;
            }

            checkReadLength(buffer, current, length, typeId);

        }

        return l + 1;
    }

    @Override
    public int writeBody(ByteBuffer buffer) {
        int l = super.writeBody(buffer);
        int count = 0;
        // Reserves the count byte; writeEntries gets its position along with the count.
        int lengthPlaceholder = reserveByte(buffer);

        // reserveLength writes the id and an empty length slot; patchLength fills the slot after
        // the value, so the length need not be known in advance.
        int flagLengthPos = reserveLength(buffer, 0xE7BA1C2C);
        BinaryCodec.writeBoolean(flag, buffer);
        patchLength(buffer, flagLengthPos);
        count++;

        // A null payload is left out. With the flag alone the count is 1; with both fields it is
        // 2.
        if (payload != null) {
            int payloadLengthPos = reserveLength(buffer, 0x1D1ECE1E);
            payload.toBytes(buffer);
            patchLength(buffer, payloadLengthPos);
            count++;
        }

        writeEntries(buffer, (byte) count, lengthPlaceholder, l);
        return l + 1;
    }

}
