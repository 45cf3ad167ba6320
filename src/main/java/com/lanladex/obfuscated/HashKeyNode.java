/*
 * Node message of type 4 keyed by a single optional hash key, which also drives its partitioning
 * key. Encoding writes the superclass data, then a presence byte and, when the key is present, the
 * hash key. The ByteBuffer constructor reads the same layout. The payload set by setData is
 * wrapped in a ByteArrayMessage and is not part of this encoding.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.HashKey;

import java.nio.ByteBuffer;

public class HashKeyNode extends Node implements ByteDataSink
{
    private ByteArrayMessage payload;
    private HashKey hashKey;
    
    @Override
    public byte getType()
    {
        return 4;
    }
    
    @Override
    public final boolean needsReplicationDecider()
    {
        return false;
    }
    
    public HashKeyNode(final HashKey hashKey) {
        this.hashKey = hashKey;
    }
    
    public void setData(final byte[] data) {
        this.payload = new ByteArrayMessage(data);
    }
    
    public HashKey getHashKey() {
        return this.hashKey;
    }

    @Override
    public PartitioningKey getMessageType() {
        // Creates a fresh PartitioningKey from the hash key on every call.
        return new PartitioningKey(this.hashKey);
    }
    
    public HashKeyNode(final ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
        final byte marker = byteBuffer.get();
        // Only 0 means absent; toBytes writes 1 when the key is present.
        if (marker == 0) {
            this.hashKey = null;
        }
        else {
            this.hashKey = HashKey.createFromData(byteBuffer);
        }
    }
    
    @Override
    public void toBytes(final ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
        if (this.hashKey == null) {
            byteBuffer.put((byte)0);
        }
        else {
            byteBuffer.put((byte)1);
            this.hashKey.toBytes(byteBuffer);
        }
    }
    
    @Override
    public String toString() {
        final String string = super.toString();
        return String.valueOf(string) + "\t\thashkey1: " + this.hashKey + "\n";
    }
}
