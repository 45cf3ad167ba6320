/*
 * Identity holding one string id, which serves as its identifier, prefix and name; the other
 * descriptive getters return fixed strings. The id is written after the superclass fields as a
 * UTF-16 string and read back the same way by the buffer constructor. getType reports 43 and
 * isPersistent reports false.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TribeAccount extends Identity
{

    public TribeAccount(String s)
    {
        id = s;
    }

    public TribeAccount(ByteBuffer bytebuffer)
    {
        super(bytebuffer);
        id = BinaryCodec.readUtf16String(bytebuffer);
    }

    public String getDescription()
    {
        return "Tribe";
    }

    public String getIdentifier()
    {
        return id;
    }

    public String getPrefix()
    {
        return id;
    }

    public String getSuffix()
    {
        return "http://people.tribe.net/YOUR_ID";
    }

    public String getExtra()
    {
        return "YOUR_ID";
    }

    public String getHint()
    {
        return "http://www.tribe.net";
    }

    public String getName()
    {
        return id;
    }

    public byte getType()
    {
        return 43;
    }

    public boolean isPersistent()
    {
        return false;
    }

    public void toBytes(ByteBuffer bytebuffer)
    {
        super.toBytes(bytebuffer);
        BinaryCodec.writeUtf16String(id, bytebuffer);
    }

    private String id;
}
