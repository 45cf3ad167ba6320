/*
 * Payload of type 28 carrying two optional element keys, a flag byte and an int count. After the
 * superclass part it is written as the flag byte, then a presence byte and key for the source,
 * then the same for the target, then the count. The ByteBuffer constructor reads them back in the
 * same order. It never asks for a replication decider and always reports PartitioningKey.ZERO. The
 * list built by onFilesChanged is kept only in memory and is not serialized.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementLinkMessage2 extends AbstractPayload implements FileArrayListener
{

    private ElementKey sourceKey;
    private ElementKey targetKey;
    private int count;
    private byte flags;
    /**
     * Replaced with a new list on each onFilesChanged call, and null until the first such call.
     */
    private DataRecordList entries;

    public ElementLinkMessage2(ElementKey elementKey, ElementKey nonce, int tokenCount, byte pageFlags)
    {
        super();
        this.sourceKey = elementKey;
        this.targetKey = nonce;
        this.count = tokenCount;
        this.flags = pageFlags;
    }

    @Override
    public byte getType()
    {
        return (byte) 28;
    }

    @Override
    public final boolean needsReplicationDecider()
    {
        return false;
    }

    /** The element whose event log is asked for. */
    public ElementKey getTargetKey()
    {
        return targetKey;
    }

    /** The tick the log is asked from. */
    public int getCount()
    {
        return count;
    }

    public void onFilesChanged(DataRecord2[] newFiles)
    {
        this.entries = new DataRecordList(newFiles);
    }

    @Override
    public PartitioningKey getMessageType()
    {
        return PartitioningKey.ZERO;
    }

    public ElementLinkMessage2(ByteBuffer buffer)
    {
        super(buffer);
        assert (buffer != null);

        this.flags = BinaryCodec.readByte(buffer);

        // Any nonzero presence byte means a key follows, and toBytes always writes 1 for that
        // case.
        if (buffer.get() == 0)
        {
            sourceKey = null;
        }
        else
        {
            sourceKey = ElementKey.createFromData(buffer);
        }

        if (buffer.get() == 0)
        {
            targetKey = null;
        }
        else
        {
            targetKey = ElementKey.createFromData(buffer);
        }

        this.count = BinaryCodec.readIntPlain(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert (buffer != null);

        BinaryCodec.writeByte(flags, buffer);

        // A null key goes out as a lone 0 byte, so the reader leaves it null and does not parse
        // any key data.
        if (this.sourceKey == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            sourceKey.toBytes(buffer);
        }

        if (this.targetKey == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            targetKey.toBytes(buffer);
        }

        BinaryCodec.writeInt(count, buffer);
    }

    @Override
    public String toString()
    {
        String result = super.toString();
        result += "\t\tbyte4: " + flags + "\n";

        result += "\t\telementkey1: " + sourceKey + "\n";
        result += "\t\telementkey2: " + targetKey + "\n";

        result += "\t\tint3: " + count + "\n";
        return result;

    }
}
