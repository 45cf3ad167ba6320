/*
 * Base class for notification messages whose decoding and raw type code both come from
 * NotificationMessageFactory. createFromBytes is final, so every subclass decodes through the
 * factory, and the factory's result is cast to SequencedMessage.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * abstract class for notifications.
 * 
 */
public abstract class AbstractPayload extends RmiMessage {
    /**
     * ctor.
     */
    public AbstractPayload() {
        super();
    }

    @Override
    public final SequencedMessage createFromBytes(ByteBuffer buffer) {
        // If the factory returns a message that is not a SequencedMessage, this cast throws
        // ClassCastException.
        return (SequencedMessage) NotificationMessageFactory.readMessage(buffer);
    }

    @Override
    public byte getRawType() {
        return NotificationMessageFactory.serverTypeCode;
    }

    public AbstractPayload(ByteBuffer buffer) {
        super(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
    }
}
