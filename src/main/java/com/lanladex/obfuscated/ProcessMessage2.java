package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 9 to a ElementKeyPacket2. Carries no fields; processing calls onChanged on the ChangeListener3 it is
 * given.
 */
public class ProcessMessage2 extends SequencedMessage {

    public ProcessMessage2() {
    }

    public ProcessMessage2(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a ChangeListener3, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((ChangeListener3) target).onChanged();
    }

    @Override
    public byte getType() {
        return 9;
    }
}
