/*
 * Payload of type 24 holding one optional element key and an int. It is only built from a
 * ByteBuffer, which holds a presence byte, then the key when that byte is nonzero, then the int.
 * toBytes writes them back in that order after the superclass part. The ActionList2 from
 * onFilesChanged is never written out.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class KeyedEntriesMessage extends AbstractPayload implements FileArrayListener2
{

    /**
     * Null when the presence byte read was 0; toBytes then writes just that 0 byte.
     */
    private ElementKey elementKey;
    private int value;
    private ActionList2 entries;

    @Override
    public byte getType()
    {
        return 24;
    }

    @Override
    public final boolean needsReplicationDecider()
    {
        return false;
    }

    public void onFilesChanged(DataRecord2[] newFiles)
    {
        this.entries = new ActionList2(newFiles);
    }

    @Override
    public PartitioningKey getMessageType()
    {
        return PartitioningKey.ZERO;
    }

    public KeyedEntriesMessage(ByteBuffer buffer)
    {
        super(buffer);
        assert (buffer != null);

        if (buffer.get() == 0)
        {
            elementKey = null;
        }
        else
        {
            elementKey = ElementKey.createFromData(buffer);
        }

        this.value = BinaryCodec.readIntPlain(buffer);
    }

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert (buffer != null);

        if (this.elementKey == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            elementKey.toBytes(buffer);
        }

        BinaryCodec.writeInt(value, buffer);
    }

    @Override
    public String toString()
    {
        String result = super.toString();
        result += "\t\telementkey1: " + elementKey + "\n";
        result += "\t\tint2: " + value + "\n";
        return result;

    }
}
