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

    public NetvibesIdentity(ByteBuffer buffer) {
        super(buffer);
        this.id = BinaryCodec.readUtf16String(buffer);
    }

    @Override
    public String getServiceName() {
        return "Netvibes";
    }

    @Override
    public String getIdentifier() {
        return id;
    }

    @Override
    public String getAccountName() {
        return id;
    }

    @Override
    public String getProfileUrlTemplate() {
    	return "http://www.netvibes.com/YOUR_ID";
    } 

    @Override
    public String getServiceUrl() {
        return "http://www.netvibes.com";
    }

    @Override
    public String getIdPlaceholder() {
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
    public boolean isSupported() {
        return false;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);

        BinaryCodec.writeUtf16String(id, buffer);
    }

}
