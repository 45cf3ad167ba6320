/*
 * Identity built around one id string, which is returned as identifier, prefix and name. The other
 * texts are fixed, the type is 42, and it reports itself not persistent. Serialized form: base
 * fields, then the id as UTF-16.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class TechnoratiIdentity extends Identity {
    private String id;

    public TechnoratiIdentity(final String id) {
        this.id = id;
    }

    /**
     * Reads in the order toBytes writes, first the base fields via super and then the id, so both
     * must change together.
     */
    public TechnoratiIdentity(final ByteBuffer b) {
        super(b);
        this.id = BinaryCodec.readUtf16String(b);
    }

    @Override
    public String getDescription() {
        return "Technorati";
    }

    @Override
    public String getIdentifier() {
        return this.id;
    }

    @Override
    public String getPrefix() {
        return this.id;
    }

    @Override
    public String getSuffix() {
        return "http://technorati.com/people/technorati/YOUR_ID";
    }

    @Override
    public String getHint() {
        return "http://technorati.com";
    }

    @Override
    public String getExtra() {
        return "YOUR_ID";
    }

    @Override
    public String getName() {
        return id;
    }

    @Override
    public byte getType() {
        return 42;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void toBytes(final ByteBuffer b) {
        super.toBytes(b);
        BinaryCodec.writeUtf16String(id, b);
    }

}
