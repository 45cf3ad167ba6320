/*
 * RMI message base whose createFromBytes reads the next message from a buffer through
 * MessageFactory2 and casts it to SequencedMessage; the buffer constructor and toBytes only defer
 * to RmiMessage.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class SequencedRmiMessage extends RmiMessage
{
    public SequencedRmiMessage()
    {
    }

    public final SequencedMessage createFromBytes(ByteBuffer bytebuffer)
    {
        return (SequencedMessage) MessageFactory2.readMessage(bytebuffer);
    }

    public SequencedRmiMessage(ByteBuffer bytebuffer)
    {
        super(bytebuffer);
    }

    public void toBytes(ByteBuffer bytebuffer)
    {
        super.toBytes(bytebuffer);
    }
}
