/*
 * A message with type code -7 that adds nothing to RefMessage. Construction, serialization and
 * toString all defer to the superclass, so only the type code sets it apart.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AbortEvent extends RefMessage {
    public AbortEvent(MessageHeader header) {
        super(header);
    }

    @Override
    public byte getType() {
        return -7;
    }

    public AbortEvent(ByteBuffer buf) {
        super(buf);
        assert buf != null;
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
