/*
 * A sequenced message of type 89 with no fields of its own. Processing casts the context to
 * CompletionListener2 and calls onFinished.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ActionMessage2 extends SequencedMessage {

    @Override
    public void process(Object context) {
        // The context must be a CompletionListener2, or the cast throws ClassCastException.
        CompletionListener2 initializer = (CompletionListener2) context;
        initializer.onFinished();
    }

    @Override
    public byte getType() {
        return 89;
    }

    public ActionMessage2() {
    }

    public ActionMessage2(final ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    @Override
    public void toBytes(final ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
