/*
 * A Signature that reads nothing from its buffer when constructed and always serializes as the
 * single byte 1.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SimpleFlagElement extends Signature {
    SimpleFlagElement(ByteBuffer byteBuffer) {
        super(null);
    }

    @Override
    public void toBytes(ByteBuffer des) {
        des.put((byte) 1);
    }
}
