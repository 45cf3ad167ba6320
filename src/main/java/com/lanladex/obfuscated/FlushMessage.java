/*
 * A sequenced message with type code 11 that carries no payload of its own. Reading and writing go
 * straight to the superclass, and processing calls refresh on the receiver.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FlushMessage extends SequencedMessage
{
    public FlushMessage()
    {
    }

    /**
     * The receiver must be an Updatable, or the cast throws ClassCastException.
     */
    @Override
    public void process(Object r)
    {
        ((Updatable) r).refresh();
    }

    @Override
    public byte getType()
    {
        return 11;
    }

    public FlushMessage(ByteBuffer buf)
    {
        super(buf);
        assert buf != null;
    }

    @Override
    public void toBytes(ByteBuffer buf)
    {
        super.toBytes(buf);
        assert buf != null;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }
}
