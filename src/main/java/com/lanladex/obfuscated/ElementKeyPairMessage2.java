/*
 * A RecipientMessage of type 0xA1 that adds no fields, so reading, writing and toString all fall
 * through to the superclass.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyPairMessage2 extends RecipientMessage {
    /**
     * The arguments reach super in swapped order, sender first and then owner.
     */
    public ElementKeyPairMessage2(final ElementKey ownerKey, final ElementKey senderKey) {
        super(senderKey, ownerKey);
    }

    @Override
    public byte getType() {
        return (byte) 0xA1;
    }

    public ElementKeyPairMessage2(final ByteBuffer buf) {
        super(buf);
        assert buf != null;
    }

    @Override
    public void toBytes(final ByteBuffer out) {
        super.toBytes(out);
        assert out != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
