/*
 * Payload of type 6 that serializes an optional ElementKey and an optional int array, each behind
 * a presence byte, and always partitions under PartitioningKey.ZERO. The ActionArrayMessage set by
 * receiveItems is kept only in memory: toBytes, the reading constructor and toString never touch
 * it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementIndexMessage extends AbstractPayload implements ItemBatchListener {

    @Override
    public byte getType()
    {
        return 6;
    }

    @Override
    public final boolean needsReplicationDecider()
    {
        return false;
    }

    public void receiveItems(DataRecord2[] items)
    {
        this.items = new ActionArrayMessage(items);
    }

    @Override
    public PartitioningKey getMessageType()
    {
        return PartitioningKey.ZERO;
    }

    /**
     * Reads fields in the order toBytes writes them: base fields, key flag and key, array flag,
     * packed length, then each int.
     */
    public ElementIndexMessage(ByteBuffer dst)
    {
        super(dst);
        assert dst != null;
        if(dst.get() == 0)
        {
            elementKey = null;
        } else
        {
            elementKey = ElementKey.createFromData(dst);
        }
        if(dst.get() != 0)
        {
            int len2 = BinaryCodec.readPackedInt(dst);
            // Rejects a negative length, or one larger than the bytes left, before allocating; for
            // example, a length of 1000 with 10 bytes remaining throws BufferUnderflowException
            // instead of creating a 1000-element array.
            if(len2 < 0 || len2 > dst.remaining())
            {
                throw new BufferUnderflowException();
            }
            indexes = new int[len2];
            for(int i2 = 0; i2 < len2; i2++)
            {
                int iindexes = BinaryCodec.readIntPlain(dst);
                indexes[i2] = iindexes;
            }

        } else
        {
            indexes = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer dst)
    {
        super.toBytes(dst);
        assert dst != null;
        if(elementKey == null)
        {
            dst.put((byte)0);
        } else
        {
            dst.put((byte)1);
            elementKey.toBytes(dst);
        }
        // A null array writes only the 0 flag, so null and an empty array stay distinct in the
        // encoded form: an empty array writes 1 and then a length of 0.
        if(indexes != null)
        {
            dst.put((byte)1);
            int len1 = indexes.length;
            BinaryCodec.writePackedInt(len1, dst);
            int ii = 0;
            for(int count = indexes.length; ii < count; ii++)
            {
                int iindexes = indexes[ii];
                BinaryCodec.writeInt(iindexes, dst);
            }

        } else
        {
            dst.put((byte)0);
        }
    }

    @Override
    public String toString()
    {
        String res = super.toString();
        res = (new StringBuilder(String.valueOf(res))).append("\t\telementkey1: ").append(elementKey).append("\n").toString();
        if(indexes != null)
        {
            res = (new StringBuilder(String.valueOf(res))).append("\t\tint[").append(indexes.length).append("]:\n").toString();
            int i = 0;
            for(int count = indexes.length; i < count; i++)
            {
                int iindexes = indexes[i];
                res = (new StringBuilder(String.valueOf(res))).append("\t\t\tvar2: ").append(iindexes).append("\n").toString();
            }

        }
        return res;
    }

    private ElementKey elementKey;
    private int indexes[];
    /**
     * Set by receiveItems, which wraps the given array in a new ActionArrayMessage.
     */
    private ActionArrayMessage items;
}
