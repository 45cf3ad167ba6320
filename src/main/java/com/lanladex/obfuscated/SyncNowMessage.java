/*
 * Sequenced message with no payload of its own; processing it calls syncNow on the target, which
 * must implement SyncableNow or the cast throws ClassCastException.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SyncNowMessage extends SequencedMessage {

    public SyncNowMessage() {
    }

    @Override
    public void process(Object obj) {
        ((SyncableNow) obj).syncNow();
    }

    @Override
    public byte getType() {
        return 73;
    }

    public SyncNowMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
