/*
 * Serializes a record carrying an email, a password and encrypted key data as tagged fields on top
 * of EncryptedRecord. readBody reads a one-byte entry count, then for each entry a length, an int
 * tag and the value. It fills the known fields and passes other tags to addEntry. parseExtra
 * writes the key data into the plain buffer and the email and password into the crypt buffer, each
 * behind a length slot that is patched after writing. Both methods add one to the base class's
 * byte count for their count byte.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class CredentialsRecord extends EncryptedRecord {

    private String          email;

    private String          password;

    private EncryptedKey    keyData;

    @Override
    protected int[] getErasureSpec() {
        int[] fields = { 0x000D };
        return fields;
    }

    @Override
    public short getType() {
        return 0x0055;
    }
    
    @Override
    public int readBody(ByteBuffer in) {
        int bytesRead = super.readBody(in);
        // The count is read as a signed byte, so a value above 127 comes out negative and the loop
        // is skipped.
        int entryCount = in.get();
        for (int i = 0; i < entryCount; i++) {
            int fieldLength = BinaryCodec.readEncodedShort(in);
            int fieldTag = in.getInt();
            int startPosition = in.position();
            switch (fieldTag) {
            case 0x0032AFFA:
                keyData = EncryptedKey.read(in);
                break;
            case 0x05C24B9C:
                email = BinaryCodec.readUtf16String(in);
                break;
            case 0x4889BA9B:
                password = BinaryCodec.readUtf16String(in);
                break;

            default:
                addEntry(in, fieldLength, fieldTag, bytesRead);
                break;
            }
            // Runs after every entry, known or not, to check that the bytes consumed match the
            // declared field length.
            checkReadLength(in, startPosition, fieldLength, fieldTag);
        }
        return bytesRead + 1;
    }

    @Override
    public int parseExtra(ByteBuffer out, ByteBuffer cryptOut) {
        int bytesWritten = super.parseExtra(out, cryptOut);
        byte entryCount = 0, fieldCount = 0;
        // Both counts go into slots reserved up front, because they are only known after the null
        // fields have been skipped.
        int countPos = reserveByte(out);
        int fieldPos = reserveFieldCount(cryptOut);
        if (email != null) {
            fieldCount++;
            int lengthPos = reserveLength(cryptOut, 0x05C24B9C);
            BinaryCodec.writeUtf16String(email, cryptOut);
            patchLength(cryptOut, lengthPos);
        }
        if (keyData != null) {
            entryCount++;
            int lengthPos = reserveLength(out, 0x0032AFFA);
            keyData.toBytes(out);
            patchLength(out, lengthPos);
        }
        if (password != null) {
            fieldCount++;
            int lengthPos = reserveLength(cryptOut, 0x4889BA9B);
            BinaryCodec.writeUtf16String(password, cryptOut);
            patchLength(cryptOut, lengthPos);
        }
        writeEntries(out, entryCount, countPos, bytesWritten);
        writeField(cryptOut, fieldCount, fieldPos, bytesWritten);
        return bytesWritten + 1;
    }


}
