/*
 * A message of type 15 that shuts down the object it is processed against; its serialized form
 * holds only the superclass fields.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Signals a node to go down.
 **/
public class DisposeMessage extends SequencedMessage {

    public DisposeMessage() {
    }

    /**
     * Casts to Shutdownable, so any other argument throws ClassCastException.
     */
    public void process(Object object) {
        ((Shutdownable) object).shutdown();
    }

    public byte getType() {
        return 15;
    }

    public DisposeMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }

    public String toString() {
        return super.toString();
    }
}
