/*
 * Identity of type 53 identified by a Jabber id string, which also serves as its name; it is
 * written after the base Identity fields as a UTF-16 string and is reported as not persistent.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * An identity given by a Jabber id.
 */
public class JabberAccount extends Identity {

    private String id;

    public JabberAccount(String id) {
        this.id = id;
    }

    /**
     * Reads in the same order toBytes writes: base Identity fields first, then the id.
     */
    public JabberAccount(ByteBuffer bb) {
        super(bb);
        this.id = BinaryCodec.readUtf16String(bb);
    }

    @Override
    public String getDescription() {
        return "Jabber";
    }

    @Override
    public String getIdentifier() {
        return id;
    }

    @Override
    public String getExtra() {
        return "YOUR_ID";
    }

    @Override
    public String getHint() {
        return "http://www.jabber.org/web/Main_Page";
    }

    @Override
    public String getName() {
        return id;
    }

    @Override
    public byte getType() {
        return 53;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb);
        BinaryCodec.writeUtf16String(id, bb);
    }

}
