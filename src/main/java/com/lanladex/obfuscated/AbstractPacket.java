/*
 * Base for messages of the monitoring-server kind: each subclass reports
 * MessageFactory4.MONITORING_SERVER_TYPE as its raw type and rebuilds messages from a buffer
 * through MessageFactory4.fromBuffer.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class AbstractPacket extends RmiMessage {

    public AbstractPacket() {
        super();
    }

    @Override
    public final SequencedMessage createFromBytes(ByteBuffer bb) {
        return (SequencedMessage) MessageFactory4.fromBuffer(bb);
    }

    @Override
    public byte getRawType() {
        return MessageFactory4.MONITORING_SERVER_TYPE;
    }

    public AbstractPacket(ByteBuffer bb) {
        super(bb);
    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb);
    }

}
