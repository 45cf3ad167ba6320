package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * User message of type 0xA2, read with the RecipientMessage body. MessageDispatcher4 has no handler
 * for it (-94), so an incoming one is only acknowledged with its receipt.
 */
public class TypeA2Message extends RecipientMessage {

    @Override
    public byte getType() {
        return (byte) 0xA2;
    }

    public TypeA2Message(final ByteBuffer buf) {
        super(buf);
    }
}
