/*
 * Node message of type 38 carrying four optional fields: a start marker signature, a HashKey, a
 * KeyKey and an end marker signature. They are serialized in that fixed order with a presence byte
 * before each, and the HashKey also decides the partitioning key. The AckMessage4 created by
 * initialize lives only in memory and is neither written nor printed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

public class KeyPairMessage2 extends Node implements Initializable {


    @Override
    public byte getType()
    {
        return 38;
    }

    @Override
    public final boolean needsReplicationDecider()
    {
        return false;
    }

    /**
     * Until initialize runs, lazyState stays null.
     */
    public void initialize()
    {
        lazyState = new AckMessage4();
    }

    @Override
    public PartitioningKey getMessageType()
    {
        // Builds a new PartitioningKey from hashKey on every call; a null hashKey is passed on as
        // null.
        return new PartitioningKey(hashKey);
    }

    /**
     * Reads in the order toBytes writes: base fields first, then start marker, hash key, key key
     * and end marker. A 0 flag leaves the field null, and any other value means its data follows.
     */
    public KeyPairMessage2(ByteBuffer dst)
    {
        super(dst);
        assert dst != null;
        if(dst.get() == 0)
        {
            startMarker = null;
        } else
        {
            startMarker = Signature.read(dst);
        }
        if(dst.get() == 0)
        {
            hashKey = null;
        } else
        {
            hashKey = HashKey.createFromData(dst);
        }
        if(dst.get() == 0)
        {
            keyKey = null;
        } else
        {
            keyKey = KeyKey.createFromData(dst);
        }
        if(dst.get() == 0)
        {
            endMarker = null;
        } else
        {
            endMarker = Signature.read(dst);
        }
    }

    @Override
    public void toBytes(ByteBuffer dst)
    {
        super.toBytes(dst);
        assert dst != null;
        // The write order must mirror the constructor; moving a field shifts every later read.
        if(startMarker == null)
        {
            dst.put((byte)0);
        } else
        {
            dst.put((byte)1);
            startMarker.toBytes(dst);
        }
        if(hashKey == null)
        {
            dst.put((byte)0);
        } else
        {
            dst.put((byte)1);
            hashKey.toBytes(dst);
        }
        if(keyKey == null)
        {
            dst.put((byte)0);
        } else
        {
            dst.put((byte)1);
            keyKey.toBytes(dst);
        }
        if(endMarker == null)
        {
            dst.put((byte)0);
        } else
        {
            dst.put((byte)1);
            endMarker.toBytes(dst);
        }
    }

    @Override
    public String toString()
    {
        String res = super.toString();
        res = (new StringBuilder(String.valueOf(res))).append("\t\taaaSignatureStartMarker: ").append(startMarker).append("\n").toString();
        res = (new StringBuilder(String.valueOf(res))).append("\t\thashkey1: ").append(hashKey).append("\n").toString();
        res = (new StringBuilder(String.valueOf(res))).append("\t\tkeykey2: ").append(keyKey).append("\n").toString();
        res = (new StringBuilder(String.valueOf(res))).append("\t\tzzzSignatureEndMarker: ").append(endMarker).append("\n").toString();
        return res;
    }

    private HashKey hashKey;
    private Signature startMarker;
    private Signature endMarker;
    private AckMessage4 lazyState;
    private KeyKey keyKey;
}
