/*
 * Wraps a one-byte type and an optional raw payload. The ByteBuffer constructor reads the type
 * from the buffer and keeps that same buffer, positioned just after the type, as the payload. In
 * toBytes, mark and reset put the payload's position back after copying, so the object can be
 * written more than once.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Wraps arbitrary binary data around a binary message <type> <raw data>
 */

public class RawPayload extends TaggedRecord2 {
    private byte type;
    private ByteBuffer payload;

    public RawPayload(byte type) {
        this.type = type;
    }

    
    public RawPayload(ByteBuffer data) {
        this.type = data.get();
        this.payload = data;
    }

    
    @Override
    public byte getType() {
        return type;
    }

    
    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        if (payload != null) {
            payload.mark();
            buffer.put(payload);
            payload.reset();
        }
    }
}
