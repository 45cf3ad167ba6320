/*
 * Identity of type 39 for a StumbleUpon account, holding one id string that serves as its
 * identifier, prefix and name. The ByteBuffer constructor reads the superclass data and then the
 * id as a UTF-16 string, mirroring toBytes. The description, hint address, suffix template and the
 * placeholder inside that template are fixed strings.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class StumbleUponTarget extends Identity {

    private String id;

    public StumbleUponTarget(String id) {
        this.id = id;
    }

    public StumbleUponTarget(ByteBuffer buf) {
        super(buf);
        this.id = BinaryCodec.readUtf16String(buf);
    }

    @Override
    public String getDescription() {
        return "StumbleUpon";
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
    public String getHint() {
        return "http://www.stumbleupon.com";
    }
    
    @Override 
    public String getSuffix() {
        return "http://YOUR_ID.stumbleupon.com/";
    }

    /**
     * Returns the placeholder text that appears inside the getSuffix template.
     */
    @Override
    public String getExtra () {
        return "YOUR_ID";
    }

    @Override
    public String getName() {
        return this.id;
    }

    @Override
    public byte getType() {
        return 39;
    }

    /**
     * Instances always report themselves as not persistent.
     */
    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void toBytes(ByteBuffer sink) {
        super.toBytes(sink);
        BinaryCodec.writeUtf16String(this.id, sink);
    }
}
