/*
 * An identity entry for an AIM account that stores one id string, used as prefix, identifier and
 * name, while hint, suffix template, extra placeholder and description are fixed text. The buffer
 * constructor reads the base fields and then the id, and toBytes writes them in that same order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AimProfile extends Identity {

    private String id;

    public AimProfile(String id) {
        super();
        this.id = id;
    }

    public AimProfile(ByteBuffer buffer) {
        super(buffer);
        id = BinaryCodec.readUtf16String(buffer);
    }

    @Override
    public String getHint() {
        return "http://www.aim.com";
    }

    @Override
    public String getSuffix() {
        // The YOUR_ID placeholder in this template is the same text that getExtra returns.
        return "http://aimprofiles.aol.de/YOUR_ID";
    }

    @Override
    public String getExtra() {
        return "YOUR_ID";
    }

    @Override
    public String getDescription() {
        return "AIM";
    }

    @Override
    public String getPrefix() {
        return id;
    }

    @Override
    public String getIdentifier() {
        return id;
    }

    @Override
    public String getName() {
        return id;
    }

    @Override
    public byte getType() {
        return 8;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        BinaryCodec.writeUtf16String(id, buffer);
    }
}
