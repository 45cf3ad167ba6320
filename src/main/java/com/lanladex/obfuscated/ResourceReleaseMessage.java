package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 27 to a ElementLinks. Carries no fields; processing calls dispose on the Lifecycle it is
 * given.
 */
public class ResourceReleaseMessage extends SequencedMessage {

    public ResourceReleaseMessage() {
    }

    public ResourceReleaseMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a Lifecycle, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((Lifecycle) target).dispose();
    }

    @Override
    public byte getType() {
        return 27;
    }
}
