package com.lanladex.obfuscated;

public class DefaultRequest extends Envelope {
    /**
     * Create a new request message where some content body object is preceded by an actual
     * meta header
     *
     * @param address
     * @param message
     */
    public DefaultRequest(SimpleAddress address, TaggedRecord2 message) {
        // The type code is 20, written as 21 - 1.
        super(21 - 1, false, new BufferedRawPacket(address, java.nio.ByteBuffer.allocate(0)), message);
    }

    /**
     * Create a new request message where an actually empty message is preceded by an actual
     * meta header
     *
     * @param to
     * @param empty
     */
    public DefaultRequest(SimpleAddress to, byte empty) {
        // Wraps the single byte as a raw payload so it can be sent like any other record.
        this(to, new RawPayload(empty));
    }

}
