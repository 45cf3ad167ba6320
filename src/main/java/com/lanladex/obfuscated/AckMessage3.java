package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Reply of type 43 to a SignatureRangeElement. Carries no fields; processing calls initAuxiliary on the AuxiliaryCallback it is
 * given.
 */
public class AckMessage3 extends SequencedMessage {

    public AckMessage3() {
    }

    public AckMessage3(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    /**
     * The target must be a AuxiliaryCallback, otherwise the cast throws ClassCastException.
     */
    @Override
    public void process(Object target) {
        ((AuxiliaryCallback) target).initAuxiliary();
    }

    @Override
    public byte getType() {
        return 43;
    }
}
