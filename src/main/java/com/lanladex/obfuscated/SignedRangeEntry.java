/*
 * A node message (type 42) that records a key range, a timestamp, two counts and start and end
 * signatures. As a KeyRangeUsageVisitor it keeps the latest usage handed to setUsage, for example
 * by UsageReplaceMessage.process. After the superclass part, its byte form is: optional start
 * signature, the two ints, optional key range, timestamp, and optional end signature. Each
 * optional field is preceded by a 0/1 presence byte. The buffer constructor reads this same order,
 * and the stored usage message is not part of the byte form.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class SignedRangeEntry extends Node implements KeyRangeUsageVisitor
{
    private long timestamp;
    
    private ShortRange keyRange;
    
    private int firstCount;
    
    private int secondCount;
    
    private Signature startSignature;
    
    private Signature endSignature;
    
    private KeyRangeUsageMessage usageMessage;
    
    public SignedRangeEntry(long timestamp, ShortRange keyRange, int firstCount, int secondCount, Signature startSignature)
    {
        this.timestamp = timestamp;
        this.keyRange = keyRange;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        // The signature is cloned, and the end signature initially refers to the same clone.
        this.startSignature = startSignature.clone();
        this.endSignature = this.startSignature;
    }
    
    @Override
    public byte getType()
    {
        return 42;
    }
    
    @Override
    public final boolean needsReplicationDecider()
    {
        // Declared final, so no subclass can turn the decider back on.
        return false;
    }
    
    public void setUsage(ShortRange keyRange, int position, KeyTable[] usageQuanta)
    {
        // Each call replaces any earlier usage message.
        this.usageMessage = new KeyRangeUsageMessage(keyRange, position, usageQuanta);
    }
    
    @Override
    public PartitioningKey getMessageType()
    {
        // A new partitioning key is built from the key range on every call.
        return new PartitioningKey(this.keyRange);
    }
    
    public SignedRangeEntry(ByteBuffer buffer)
    {
        super(buffer);
        
        assert buffer != null;
        
        // Only a zero byte means absent; any other value means a signature follows.
        if (buffer.get() == 0)
        {
            this.startSignature = null;
        }
        else
        {
            this.startSignature = Signature.read(buffer);
        }
        
        // The two ints follow the start signature here, in the same order toBytes writes them.
        this.firstCount = BinaryCodec.readIntPlain(buffer);
        this.secondCount = BinaryCodec.readIntPlain(buffer);
        
        if (buffer.get() == 0)
        {
            this.keyRange = null;
        }
        else
        {
            this.keyRange = (ShortRange) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }
        
        // The timestamp comes after the key range, matching its place in toBytes.
        this.timestamp = BinaryCodec.readLong(buffer);
        
        if (buffer.get() == 0)
        {
            this.endSignature = null;
        }
        else
        {
            this.endSignature = Signature.read(buffer);
        }
        
    }
    
    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        
        assert buffer != null;
        
        // Presence bytes are written as 0 or 1, and the fields follow the same order the buffer
        // constructor reads.
        if (this.startSignature == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            this.startSignature.toBytes(buffer);
        }
        
        BinaryCodec.writeInt(this.firstCount, buffer);
        BinaryCodec.writeInt(this.secondCount, buffer);
        
        if (this.keyRange == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            this.keyRange.toBytes(buffer);
        }
        
        BinaryCodec.writeLong(this.timestamp, buffer);
        
        if (this.endSignature == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            this.endSignature.toBytes(buffer);
        }
        
    }
    
    @Override
    public String toString()
    {
        String str = super.toString();
        // The labels follow the field order of the byte form.
        str = str + "\t\taaaSignatureStartMarker: " + this.startSignature + "\n";
        str = str + "\t\tint3: " + this.firstCount + "\n";
        str = str + "\t\tint4: " + this.secondCount + "\n";
        str = str + "\t\tkeyrange2: " + this.keyRange + "\n";
        str = str + "\t\tlong1: " + this.timestamp + "\n";
        str = str + "\t\tzzzSignatureEndMarker: " + this.endSignature + "\n";
        return str;
    }
}
