/*
 * Message of type 43 with no fields of its own: reading and writing add nothing to the base
 * sequence data, and processing asks the target, which must be a RefreshListener2, to refresh.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class JobMessage extends SequencedMessage {

    public JobMessage() {
    }

    @Override
    public void process(Object target) {
        ((RefreshListener2) target).onRefreshRequested();
    }

    @Override
    public byte getType() {
        return 43;
    }

    public JobMessage(ByteBuffer in) {
        super(in);
        assert in != null;
    }

    @Override
    public void toBytes(ByteBuffer out) {
        super.toBytes(out);
        assert out != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
