/*
 * Writes a message into a buffer behind a 4-byte length header that counts only the payload bytes.
 */
package com.lanladex.obfuscated;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class LengthPrefixEncoder implements MessageEncoder {

    @Override
    public void encode(ByteSerializable message, ByteBuffer buffer) {
        int offset = buffer.position();
        try {
            // reserve room for the 4-byte length header
            buffer.position(offset+4);
        } catch (IllegalArgumentException ex) { 
            throw new BufferOverflowException();
        }
        writePayload(buffer, message);
        int payloadLength = buffer.position() - offset - 4;
        writeLengthAt(offset, buffer, payloadLength);
    }

    private void writePayload(ByteBuffer buffer, ByteSerializable message) {
        message.toBytes(buffer);
    }

    private void writeLengthAt(int offset, ByteBuffer buffer, int payloadLength) {
        buffer.putInt(offset, payloadLength);
    }
    
}
