package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 7 to a JobOwnersMessage. Carries no fields; processing calls onStop on the StopListener it is
 * given.
 */
public class BufferElement extends SequencedMessage {

    public BufferElement() {
    }

    public BufferElement(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a StopListener, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((StopListener) target).onStop();
    }

    @Override
    public byte getType() {
        return 7;
    }
}
