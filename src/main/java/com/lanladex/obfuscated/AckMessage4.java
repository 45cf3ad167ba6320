package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Sequenced message of type 39 with no body; processing initializes the target.
 */
public class AckMessage4 extends SequencedMessage {


    public AckMessage4() {
        super();
    }

    @Override
    public void process(Object arg0) {
        // The argument must implement Initializable.
        Initializable obj = (Initializable) arg0;
        obj.initialize();
    }

    @Override
    public byte getType() {
        return (byte) 39;
    }

    public AckMessage4(ByteBuffer par0) {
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
