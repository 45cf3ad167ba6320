/*
 * Identity of type 7 for a 43 Things account, holding a single id string that serves as
 * identifier, prefix and name. The ByteBuffer constructor reads the id after the superclass data,
 * in the same order toBytes writes it, as a UTF-16 string. Instances report themselves as not
 * persistent, and the hint and suffix give the site address and a profile URL pattern.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * @see <a href="http://www.43things.com">43 Things</a>
 */
public class FortyThreeThingsService extends Identity {

    private String id;

    public FortyThreeThingsService(String uid) {
        this.id = uid;
    }

    public FortyThreeThingsService(ByteBuffer buf) {
        super(buf);
        id = BinaryCodec.readUtf16String(buf);
    }

    @Override
    public String getDescription() {
        return "43 Things"; //$NON-NLS-1$
    }

    /** {@inheritDoc} */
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
        return "http://www.43things.com"; //$NON-NLS-1$
    }

    @Override
    public String getSuffix() {
        return "http://www.43things.com/person/YOUR_ID"; //$NON-NLS-1$ 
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
        return 7;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        BinaryCodec.writeUtf16String(id, buf);
    }
    
}
