package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Subclasses always report legacy, so Session encodes them through its encoder. Decoding goes
 * through ElementFactory.
 */
abstract public class BaseMessage extends RmiMessage {

    @Override
    public final SequencedMessage createFromBytes( ByteBuffer buffer ) {
        return (SequencedMessage) ElementFactory.fromBuffer( buffer );
    }

    @Override
    public byte getRawType() {
        return ElementFactory.identityType;
    }

    public BaseMessage() {
    }

    /**
     * Constructor which reads the whole object from a buffer.
     *
     * @param buffer data buffer containing the encoded object
     */
    public BaseMessage( ByteBuffer buffer ) {
        super( buffer );
    }

    /**
     * Writes the whole object to a data buffer.
     *
     * @param buffer data buffer which receives the encoded object
     */
    @Override
    public void toBytes( ByteBuffer buffer ) {
        super.toBytes( buffer );
    }

    @Override
    public boolean isLegacy() {
        return true;
    }
}
