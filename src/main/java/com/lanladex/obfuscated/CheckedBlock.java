/*
 * Keeps one block made by running a known eight-byte pattern through a cipher key, so that a key
 * offered later can be tested by reversing the transform and looking for the pattern. The block is
 * serialized as a single tagged field, and fields with tags it does not handle are kept through
 * addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.security.exception.BadPaddingRuntimeException;

import java.nio.ByteBuffer;

public class CheckedBlock extends SerializableMessage {

    private byte[] data;

    public CheckedBlock(CipherKey key) {
        // The buffer has the key's byte length, but only its first eight bytes get the pattern i *
        // 77 cast to byte (index 3 gives 231, stored as -25); the rest stay zero.
        final byte[] toCheck = new byte[key.getByteLength()];
        for (int i = 0; i < 8; i++) {
            toCheck[i] = (byte) (i * 77);
        }
        data = BinaryCodec.remainingBytes(key.transform(ByteBuffer.wrap(toCheck)));
    }

    public boolean checkKey(CipherKey key) {
        try {
            // A key of another byte length is rejected without running the inverse transform.
            if (key.getByteLength() != data.length) {
                return false;
            }
            ByteBuffer test = key.inverseTransform(ByteBuffer.wrap(data));
            for (int i = 0; i < 8; i++) {
                // get(i) reads by absolute index, so the result does not depend on the returned
                // buffer's position.
                if (test.get(i) != (byte) (i * 77)) {
                    return false;
                }
            }
            return true;
        } catch (BadPaddingRuntimeException e) {
            return false;
        }
    }

    @Override
    public short getType() {
        return 58;
    }

    public CheckedBlock() {
    }

    @Override
    public int readBody(ByteBuffer buf) {
        int l = super.readBody(buf);
        int fieldCount = buf.get();
        for (int i = 0; i < fieldCount; i++) {
            int size = BinaryCodec.readEncodedShort(buf);
            final int fieldType = buf.getInt();
            // The start of each field's data is kept so that checkReadLength can compare the bytes
            // consumed with the declared size.
            final int dataAreaStart = buf.position();

            switch (fieldType) {
            case 3076010:
                int dataLen = BinaryCodec.readPackedInt(buf);
                data = new byte[dataLen];
                buf.get(data);

                break;

            default:
                addEntry(buf, size, fieldType, l);
            }
            checkReadLength(buf, dataAreaStart, size, fieldType);
        }
        return l + 1;

    }

    @Override
    public int writeBody(ByteBuffer buf) {
        int l = super.writeBody(buf);
        byte fieldCount = 0;
        // The count byte is reserved first and filled in by writeEntries once the number of
        // written fields is known.
        int lengthIndex = reserveByte(buf);
        // With the no-argument constructor and no read, data is null and no field is written.
        if (data != null) {
            fieldCount++;
            // reserveLength writes the tag and leaves room for a length that patchLength fills in
            // after the bytes are written.
            final int index = reserveLength(buf, 3076010);
            BinaryCodec.writePackedInt(data.length, buf);
            buf.put(data);
            patchLength(buf, index);

        }

        writeEntries(buf, fieldCount, lengthIndex, l);
        return l + 1;
    }
}
