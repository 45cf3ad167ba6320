/*
 * A message of type 39 with no fields of its own, so all reading and writing is done by
 * SequencedMessage; processing it calls initialize on the target.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AckMessage4 extends SequencedMessage {


    public AckMessage4() {
        super();
    }

    @Override
    public void process(Object target) {
        // The target must implement Initializable, or this cast throws ClassCastException.
        Initializable obj = (Initializable) target;
        obj.initialize();
    }

    @Override
    public byte getType() {
        return (byte) 39;
    }

    public AckMessage4(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
