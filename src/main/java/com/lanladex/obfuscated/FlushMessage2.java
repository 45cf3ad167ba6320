/*
 * A sequenced message of type 17 with no body of its own, so reading, writing and toString all
 * defer to the superclass.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FlushMessage2 extends SequencedMessage {

    public FlushMessage2() {
        super();
    }
    
    @Override
    public void process(Object peerDispatcher) {
        // The dispatcher passed in must implement RefreshListener, or this cast throws
        // ClassCastException.
        RefreshListener collector = (RefreshListener) peerDispatcher;
        collector.refresh();
    }

    @Override
    public byte getType() {
        return 17;
    }
    
    public FlushMessage2(ByteBuffer vBuffer) {
        super(vBuffer);
        assert vBuffer != null;
    }

    @Override
    public void toBytes(ByteBuffer vBuffer) {
        super.toBytes(vBuffer);
        assert vBuffer != null;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
