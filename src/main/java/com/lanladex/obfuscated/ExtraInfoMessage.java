/*
 * A message of type 29 with no fields of its own, so SequencedMessage handles serialization;
 * processing calls release on the target, which must implement ResourceReleasable or the cast
 * throws.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ExtraInfoMessage extends SequencedMessage {


    public ExtraInfoMessage() {
        super();
    }

    @Override
    public void process(Object target) {
        ResourceReleasable obj = (ResourceReleasable) target;
        obj.release();
    }

    @Override
    public byte getType() {
        return (byte) 29;
    }

    public ExtraInfoMessage(ByteBuffer buffer) {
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
