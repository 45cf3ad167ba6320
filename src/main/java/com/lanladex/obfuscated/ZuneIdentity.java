/*
 * Identity holding a single string id, which serves as its identifier, prefix and name. It
 * serializes the base Identity fields followed by the id as UTF-16 and reads them back in the same
 * order. Its type code is 52, and it reports itself as not persistent.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ZuneIdentity extends Identity {

    private String id;
    
    public ZuneIdentity(String id) {
        this.id = id;
    }
    
    public ZuneIdentity(ByteBuffer buffer) {
        super(buffer);
        // This read must follow super(buffer) to match toBytes, which writes the base fields
        // first.
        id = BinaryCodec.readUtf16String(buffer);
    }
    
    @Override
    public String getDescription() {
        return "Zune";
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
    public String getHint() {
        return "http://www.zune.net";
    }

    @Override
    public String getSuffix() {
        return "http://social.zune.net/member/YOUR_ID";
    }

    @Override
    public String getExtra() {
        // Returns the same placeholder token that appears in getSuffix's template.
        return "YOUR_ID";
    }

    @Override
    public String getName() {
        return id;
    }

    @Override
    public byte getType() {
        return 52;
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
