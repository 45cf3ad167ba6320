/*
 * Folder node of type 29 with signature byte 26 that is never restricted. Its body carries a
 * byte-counted list of entries, each framed by a length and a size; its extra section is written
 * with zero counts.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BackupsMessage extends FolderNode
{

    public static final SafeFileName backupsName = SafeFileName.fromString("Backups");

    @Override
    public boolean isRestricted()
    {
        return false;
    }

    @Override
    public byte[] getSignature()
    {
        // A fresh array is built on every call, so a caller that changes it does not alter later
        // results.
        byte signature[] = new byte[1];
        signature[0] = 26;
        return signature;
    }

    @Override
    public BackupsMessage clone()
    {
        return (BackupsMessage)super.clone();
    }

    @Override
    public short getType()
    {
        return 29;
    }

    @Override
    public int readBody(ByteBuffer dst)
    {
        int offset = super.readBody(dst);
        // The count is a signed byte, so values above 127 read as negative and the loop runs zero
        // times.
        int count = dst.get();
        for(int i = 0; i < count; i++)
        {
            int len = BinaryCodec.readEncodedShort(dst);
            int size = dst.getInt();
            int start = dst.position();
            addEntry(dst, len, size, offset);
            checkReadLength(dst, start, len, size);
        }

        return offset + 1;
    }

    @Override
    public int parseExtra(ByteBuffer dst, ByteBuffer payload)
    {
        int offset = super.parseExtra(dst, payload);
        byte count = 0;
        byte fieldCount = 0;
        int countPos = reserveByte(dst);
        int fieldCountPos = reserveFieldCount(payload);
        writeEntries(dst, count, countPos, offset);
        writeField(payload, fieldCount, fieldCountPos, offset);
        return offset + 1;
    }
}
