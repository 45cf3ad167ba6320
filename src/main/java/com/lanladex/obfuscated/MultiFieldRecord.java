/*
 * A record whose body, after the base ElementKeyedRecord body, is a count byte followed by
 * entries. Each entry is framed by an encoded short code and an int size.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MultiFieldRecord extends ElementKeyedRecord
{
    public MultiFieldRecord(KeyBundle key)
    {
        super(key);
    }
    
    @Override
    public short getType()
    {
        return 70;
    }
    
    public MultiFieldRecord()
    {
    }

    @Override
    public int readBody(ByteBuffer data)
    {
        int toRead = super.readBody(data);
        int count = data.get();
        for (int i = 0; i < count; i++)
        {
            int code = BinaryCodec.readEncodedShort(data);
            int size = data.getInt();
            // The start position is taken before addEntry reads, so checkReadLength gets the
            // entry's start along with its code and declared size.
            int pStart = data.position();
            this.addEntry(data, code, size, toRead);
            this.checkReadLength(data, pStart, code, size);
        }
        // Both readBody and writeBody return the base length plus one for the count byte.
        return toRead + 1;
    }

    @Override
    public int writeBody(ByteBuffer data)
    {
        int toWrite = super.writeBody(data);
        this.writeEntries(data, (byte) 0, this.reserveByte(data), toWrite);
        return toWrite + 1;
    }
}
