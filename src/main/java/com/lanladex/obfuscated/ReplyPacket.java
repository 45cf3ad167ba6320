/*
 * Signals a reply: processing it calls onReply on the context, which must be a ReplyReceiver or
 * the cast throws. It adds no data to what SequencedMessage reads and writes, and reports message
 * type 127.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ReplyPacket extends SequencedMessage {

    public ReplyPacket() {
        super();
    }

    @Override
    public void process(Object m_context) {
        ReplyReceiver context = (ReplyReceiver) m_context;
        context.onReply();
    }

    @Override
    public byte getType() {
        return 127;
    }

    public ReplyPacket(ByteBuffer z_data) {
        super(z_data);
        assert z_data != null;
    }

    @Override
    public void toBytes(ByteBuffer z_buffer) {
        super.toBytes(z_buffer);
        assert z_buffer != null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
