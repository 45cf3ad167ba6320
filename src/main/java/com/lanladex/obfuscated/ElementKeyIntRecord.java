package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Payload holding an optional element key and an int, with the type byte 16.
 */
public class ElementKeyIntRecord extends AbstractPayload implements ElementRecordMarker
{
    private ElementKey elementKey;
    private int sequence;
    private ActionList signatures;

    @Override
    public byte getType()
    {
        return ((byte)16);
    }

    @Override
    public final boolean needsReplicationDecider()
    {
        return false;
    }

    /**
     * (re)set signatures.
     *
     * @param signatures new signatures
     */
    public void onFiles(DataRecord2[] signatures)
    {
        this.signatures = new ActionList(signatures);
    }

    @Override
    public PartitioningKey getMessageType()
    {
        return PartitioningKey.ZERO;
    }

    /**
     * Creates a new record and copies the data provided.
     *
     * @param buffer the source ByteBuffer
     */
    public ElementKeyIntRecord(ByteBuffer buffer)
    {
        super(buffer);
        assert buffer != null;
        // A leading 0 byte means no key; this must mirror the flag written in toBytes.
        if (buffer.get() == 0)
        {
            elementKey = null;
        }
        else
        {
            elementKey = ElementKey.createFromData(buffer);
        }
        // The field order here must match toBytes, or records written earlier can no longer be
        // read.
        sequence = BinaryCodec.readIntPlain(buffer);
    }

    /**
     * Converts the data object to a ByteBuffer.
     *
     * @param buffer the destination ByteBuffer
     */
    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert buffer != null;
        // Writes a presence flag of 0 or 1 before the optional key.
        if (elementKey == null)
        {
            buffer.put((byte)0);
        }
        else
        {
            buffer.put((byte)1);
            elementKey.toBytes(buffer);
        }
        BinaryCodec.writeInt(sequence, buffer);
    }

    /**
     * Returns this object as {@link String}.
     *
     * @return this object as {@link String}
     */
    @Override
    public String toString()
    {
        String res = super.toString();
        res = res + ("\t\telementkey1: " + elementKey + "\n");
        res = res + ("\t\tint2: " + sequence + "\n");
        return res;
    }
}
