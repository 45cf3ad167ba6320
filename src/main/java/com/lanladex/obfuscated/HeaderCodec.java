package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Header of a packet a mediator forwards: the code byte of the received packet with the message
 * kind bits (0x70) cleared, so the target reads it as a user message that keeps the flag bit and
 * the sender's link type.
 */
public class HeaderCodec {

    private HeaderCodec() {
    }

    public static ByteBuffer extractHeader(byte code, ByteBuffer data) {
        ByteBuffer header = ByteBuffer.allocate(1);
        header.put((byte) (code & ~0x70));
        header.flip();
        return header;
    }
}
