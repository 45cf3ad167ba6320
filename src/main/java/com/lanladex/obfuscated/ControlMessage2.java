/*
 * A sequenced message with no fields of its own: it reads and writes only the base content and
 * reports type code 13.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ControlMessage2 extends SequencedMessage {
    public ControlMessage2() {}

    @Override
    public byte getType() {
        return 13;
    }

    public ControlMessage2(ByteBuffer src) {
        super(src);
        assert src != null;
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert dest != null;
    }

    /**
     * The context must be a ConnectionLostListener; any other object makes the cast throw
     * ClassCastException.
     */
    @Override
    public void process(Object context) {
        ((ConnectionLostListener) context).onConnectionLost();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
