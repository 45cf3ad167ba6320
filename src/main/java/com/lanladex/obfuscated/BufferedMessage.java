/*
 * Message of type 35 with no fields of its own: reading and writing go entirely to
 * SequencedMessage, and processing it calls refresh on the target, which must be a Refreshable8.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BufferedMessage extends SequencedMessage
{

    public BufferedMessage()
    {
        super();
    }

    @Override
    public void process(Object target)
    {
        ((Refreshable8) target).refresh();
    }

    @Override
    public byte getType()
    {
        return (byte) 35;
    }

    public BufferedMessage(ByteBuffer buffer)
    {
        super(buffer);
        assert (buffer != null);
    }

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert (buffer != null);
    }

    @Override
    public String toString()
    {
        return super.toString();
    }
}
