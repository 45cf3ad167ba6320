package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Sequenced message of type 29 with no body of its own; processing releases the target.
 */
public class ExtraInfoMessage extends SequencedMessage {


    public ExtraInfoMessage() {
        super();
    }

    @Override
    public void process(Object arg0) {
        // The argument must implement ResourceReleasable or the cast throws.
        ResourceReleasable obj = (ResourceReleasable) arg0;
        obj.release();
    }

    @Override
    public byte getType() {
        return (byte) 29;
    }

    public ExtraInfoMessage(ByteBuffer par0) {
        super(par0);
        assert par0 != null;
    }

    @Override
    public void toBytes(ByteBuffer par0) {
        super.toBytes(par0);
        assert par0 != null;
    }

    @Override
    public String toString() {
        String str = super.toString();
        return str;
    }
}
