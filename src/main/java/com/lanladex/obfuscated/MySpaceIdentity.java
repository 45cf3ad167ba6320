/*
 * An Identity holding one id string, which serves as identifier, prefix and name; the description,
 * suffix, extra and hint are fixed strings. It serializes as the base Identity data followed by
 * the id as a UTF-16 string, and it reports itself as not persistent.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MySpaceIdentity extends Identity
{
    private String id;

    public MySpaceIdentity(String id)
    {
        this.id = id;
    }

    public MySpaceIdentity(ByteBuffer buffer)
    {
        super(buffer);
        // Reads the id after the base fields, in the order toBytes writes them.
        this.id = BinaryCodec.readUtf16String(buffer);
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
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        BinaryCodec.writeUtf16String(this.id, buffer);
    }
}
