package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message that clears the state of a callback when processed; it adds no fields of its own.
 */
public class BufferMessage extends SequencedMessage
{

    public BufferMessage()
    {
        super();
    }

    /**
     * Clears the state of the given callback.
     */
    @Override
    public void process(Object o)
    {
        ((ClearableCallback) o).clearState();
    }

    /**
     * @return the message type
     */
    @Override
    public byte getType()
    {
        // Type byte that identifies this message kind when serialized.
        return 13;
    }

    /**
     * @param buffer the buffer to read the message from
     */
    public BufferMessage(ByteBuffer buffer)
    {
        // All reading is done by the superclass, as this message has no payload of its own.
        super(buffer);
        assert (buffer != null);
    }

    /**
     * @param buffer the buffer to write the message to
     */
    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert (buffer != null);
    }

    /**
     * @return a string representation
     */
    @Override
    public String toString()
    {
        return super.toString();
    }

}
