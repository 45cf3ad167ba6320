package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 41 to a ElementLinkMessage. Carries no fields; processing calls onSessionEnd on the Lock it is
 * given.
 */
public class ReleaseLockTask extends SequencedMessage {

    public ReleaseLockTask() {
    }

    public ReleaseLockTask(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a Lock, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((Lock) target).onSessionEnd();
    }

    @Override
    public byte getType() {
        return 41;
    }
}
