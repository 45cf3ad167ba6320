package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 71 to a SignatureJournalEntry. Carries no fields; processing calls notifyUpdated on the ChangeListener2 it is
 * given.
 */
public class NoPayloadMessage extends SequencedMessage {

    public NoPayloadMessage() {
    }

    public NoPayloadMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a ChangeListener2, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((ChangeListener2) target).notifyUpdated();
    }

    @Override
    public byte getType() {
        return 71;
    }
}
