/*
 * Sequenced message of type 7 with no fields of its own. Processing it calls initState on a
 * StateInitializer visitor, and its byte form is only the superclass part.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class NoopMessage extends SequencedMessage {

    public NoopMessage() {
    }

    @Override
    public void process(Object visitor) {
        StateInitializer callback = (StateInitializer) visitor;
        // LoggingErrorHandler is one such visitor, and its initState does nothing.
        callback.initState();
    }

    @Override
    public byte getType() {
        return (byte) 7;
    }
    public NoopMessage(ByteBuffer source) {
        super(source);
        assert (source != null);
    }

    @Override
    public void toBytes(ByteBuffer dest) {
        super.toBytes(dest);
        assert (dest != null);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
