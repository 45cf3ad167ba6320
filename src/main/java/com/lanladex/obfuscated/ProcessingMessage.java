/*
 * Message of type 39 with no fields of its own; processing it calls onFinished on the target,
 * which must be a Refreshable2, and its byte form holds only the base SequencedMessage fields.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ProcessingMessage extends SequencedMessage {

    public ProcessingMessage() {
        super();
    }

    @Override
    public void process(Object target) {
        ((Refreshable2) target).onFinished();
    }

    @Override
    public byte getType() {
        return 39;
    }

    public ProcessingMessage(ByteBuffer bb) {
        super(bb);
        assert bb != null;
    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
