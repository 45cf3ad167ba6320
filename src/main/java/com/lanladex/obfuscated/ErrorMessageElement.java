package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Tells the other end of a transfer that it failed; the error text follows the reference.
 */
public class ErrorMessageElement extends RefMessage {
    private String message;

    public ErrorMessageElement(MessageHeader header, String message) {
        super(header);
        this.message = message;
    }

    @Override
    public byte getType() {
        return -8;
    }

    public String getMessage() {
        return message;
    }

    public ErrorMessageElement(ByteBuffer buf) {
        super(buf);
        assert buf != null;
        message = BinaryCodec.readUtf16String(buf);
    }

    @Override
    public void toBytes(ByteBuffer buf) {
        super.toBytes(buf);
        assert buf != null;
        BinaryCodec.writeUtf16String(message, buf);
    }

    @Override
    public String toString() {
        return super.toString() + "\t\tmessage: " + message + "\n";
    }
}
