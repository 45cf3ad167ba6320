/*
 * Message carrying an optional element key and an int index. toBytes writes them after the
 * superclass fields, and the ByteBuffer constructor reads them back in the same order. onKeyPairs
 * stores the two key arrays in keyLists, which neither toBytes nor toString includes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class KeyIntMessage extends BaseDecodingMessage
    implements KeyPairListener
{

    public KeyIntMessage(ElementKey eskey, int i)
    {
        elementKey = eskey;
        index = i;
    }

    public byte getType()
    {
        return 2;
    }

    public final boolean needsReplicationDecider()
    {
        return false;
    }

    public void onKeyPairs(ElementKey as[], ElementKey as1[])
    {
        keyLists = new ElementKeyPairMessage4(as, as1);
    }

    public PartitioningKey getMessageType()
    {
        return PartitioningKey.ZERO;
    }

    public KeyIntMessage(ByteBuffer bytebuffer)
    {
        super(bytebuffer);
        assert bytebuffer != null;
        byte presence = bytebuffer.get();
        // A leading presence byte decides the layout: 0 means no key follows, and any other value
        // means the key data follows.
        if(presence == 0)
            elementKey = null;
        else
            elementKey = ElementKey.createFromData(bytebuffer);
        index = BinaryCodec.readIntPlain(bytebuffer);
    }

    public void toBytes(ByteBuffer bytebuffer)
    {
        super.toBytes(bytebuffer);
        assert bytebuffer != null;
        // Mirrors the constructor: byte 0 for a null key, or byte 1 followed by the key bytes,
        // then the index; for example, a null key with index 5 writes byte 0 and then the encoding
        // of 5.
        if(elementKey == null)
        {
            bytebuffer.put((byte)0);
        } else
        {
            bytebuffer.put((byte)1);
            elementKey.toBytes(bytebuffer);
        }
        BinaryCodec.writeInt(index, bytebuffer);
    }

    public String toString()
    {
        String s = super.toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\telementkey1: ").append(elementKey).append("\n").toString();
        s = (new StringBuilder(String.valueOf(s))).append("\t\tint2: ").append(index).append("\n").toString();
        return s;
    }

    private int index;
    private ElementKey elementKey;
    private ElementKeyPairMessage4 keyLists;
}
