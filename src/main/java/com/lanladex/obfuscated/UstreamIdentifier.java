/*
 * Identity type 46 holds a single Ustream.tv account id, which serves as the prefix, the
 * identifier and the name. The other getters return fixed texts, and the identity is not
 * persistent.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class UstreamIdentifier extends Identity {
    private String id;

    public UstreamIdentifier(String id) {
        this.id = id;
    }

    /**
     * Reads the superclass fields first and then the id as a UTF-16 string, the same order in
     * which toBytes writes them.
     */
    public UstreamIdentifier(ByteBuffer buf) {
        super(buf);
        this.id = BinaryCodec.readUtf16String(buf);
    }

    @Override
    public String getDescription() {
        return "Ustream.tv";
    }

    @Override
    public String getPrefix() {
        return this.id;
    }

    @Override
    public String getIdentifier() {
        return this.id;
    }

    @Override
    public String getSuffix() {
        // Returns a fixed example address whose last part is the placeholder that getExtra
        // returns.
        return "http://www.ustream.tv/YOUR_ID";
    }

    @Override
    public String getExtra() {
        return "YOUR_ID";
    }

    @Override
    public String getHint() {
        return "http://www.ustream.tv";
    }

    @Override
    public String getName() {
        return this.id;
    }

    @Override
    public byte getType() {
        return (byte) 46;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        BinaryCodec.writeUtf16String(this.id, buf);
    }
}
