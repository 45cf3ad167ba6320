/*
 * Identity for an account named by one login string, which serves as its identifier, prefix and
 * name. It is serialized after the superclass fields as a UTF-16 string and read back in the same
 * order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Identity of a Netvibes account.
 */
public class NetvibesIdentity extends Identity {
    private String id;

    public NetvibesIdentity(String login) {
        this.id = login;
    }

    /**
     * Must mirror toBytes: the superclass fields are read first, then the id.
     */
    public NetvibesIdentity(ByteBuffer buffer) {
        super(buffer);
        this.id = BinaryCodec.readUtf16String(buffer);
    }

    @Override
    public String getDescription() {
        return "Netvibes";
    }

    @Override
    public String getIdentifier() {
        return id;
    }

    @Override
    public String getPrefix() {
        return id;
    }

    @Override
    public String getSuffix() {
    	// Suffix and extra contain the literal placeholder YOUR_ID rather than this identity's id.
    	return "http://www.netvibes.com/YOUR_ID";
    } 

    @Override
    public String getHint() {
        return "http://www.netvibes.com";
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
        return 30;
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
