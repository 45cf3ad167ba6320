package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MySpaceIdentity extends Identity
{
    private String id;

    public MySpaceIdentity(String paramString)
    {
        this.id = paramString;
    }

    /**
     * Reads the base Identity fields first, then the id as UTF-16; toBytes writes them in the same
     * order.
     */
    public MySpaceIdentity(ByteBuffer paramByteBuffer)
    {
        super(paramByteBuffer);
        this.id = BinaryCodec.readUtf16String(paramByteBuffer);
    }

    @Override
    public String getDescription() {
        return "MySpace";
    }

    @Override
    public String getIdentifier()
    {
        return this.id;
    }

    @Override
    public String getPrefix()
    {
        return this.id;
    }

    @Override
    public String getSuffix() {
        // The YOUR_ID placeholder here must match the value returned by getIdPlaceholder.
        return "http://www.myspace.com/YOUR_ID";
    }

    @Override
    public String getExtra() {
        return "YOUR_ID";
    }

    @Override
    public String getHint() {
        return "http://www.myspace.com";
    }

    @Override
    public String getName() {
        return this.id;
    }

    @Override
    public byte getType() {
        return 28;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void toBytes(ByteBuffer paramByteBuffer) {
        super.toBytes(paramByteBuffer);
        BinaryCodec.writeUtf16String(this.id, paramByteBuffer);
    }
}
