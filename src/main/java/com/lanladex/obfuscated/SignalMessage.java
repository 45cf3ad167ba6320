/*
 * A sequenced message of type 47 with no fields of its own, so reading, writing and text all come
 * from the parent. Processing calls onRefresh on a RefreshListener4 handler.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SignalMessage extends SequencedMessage {

    public SignalMessage() {
    }

    /**
     * Any other handler type makes the cast throw ClassCastException.
     */
    public void process(Object handler) {
        ((RefreshListener4)handler).onRefresh();
    }

    public byte getType() {
        return 47;
    }

    public SignalMessage(ByteBuffer buffer) {
        super(buffer);
        assert (buffer != null);
    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert (buffer != null);
    }

    public String toString() {
        String result = "";

        result = super.toString();

        return result;
    }

}
