package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 25 to a SignatureRange2. Carries no fields; processing calls flush on the PendingFlushable it is
 * given.
 */
public class VoidPacket extends SequencedMessage {

    public VoidPacket() {
    }

    public VoidPacket(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a PendingFlushable, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((PendingFlushable) target).flush();
    }

    @Override
    public byte getType() {
        return 25;
    }
}
