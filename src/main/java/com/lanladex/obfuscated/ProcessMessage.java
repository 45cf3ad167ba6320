package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 69 to a ElementMessage2. Carries no fields; processing calls refresh on the Refreshable13 it is
 * given.
 */
public class ProcessMessage extends SequencedMessage {

    public ProcessMessage() {
    }

    public ProcessMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a Refreshable13, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((Refreshable13) target).refresh();
    }

    @Override
    public byte getType() {
        return 69;
    }
}
