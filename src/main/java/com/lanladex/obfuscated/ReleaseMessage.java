package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 59 to a SecurityRecord. Carries no fields; processing calls notifyChanged on the RecordContract it is
 * given.
 */
public class ReleaseMessage extends SequencedMessage {

    public ReleaseMessage() {
    }

    public ReleaseMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a RecordContract, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((RecordContract) target).notifyChanged();
    }

    @Override
    public byte getType() {
        return 59;
    }
}
