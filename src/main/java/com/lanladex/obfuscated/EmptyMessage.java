package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 23 to a HashKeyedMessage2. Carries no fields; processing calls initState on the StateInitializer it is
 * given.
 */
public class EmptyMessage extends SequencedMessage {

    public EmptyMessage() {
    }

    public EmptyMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a StateInitializer, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((StateInitializer) target).initState();
    }

    @Override
    public byte getType() {
        return 23;
    }
}
