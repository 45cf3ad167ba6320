/*
 * A sequenced message (type 69) carrying a key range, a position and an optional KeyTable array;
 * processing hands them to a KeyRangeUsageVisitor's setUsage. SignedRangeEntry implements that, so
 * processing this message against it replaces its stored usage. The byte layout after the
 * superclass part is the position, a presence byte with the key range, then a presence byte, a
 * packed count and each entry, and the buffer constructor reads it in that order.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UsageReplaceMessage extends SequencedMessage
{
    private ShortRange keyRange;
    
    private int position;
    
    private KeyTable[] usageQuanta;
    
    public UsageReplaceMessage(ShortRange keyRange, int position, KeyTable[] usageQuanta)
    {
        this.keyRange = keyRange;
        this.position = position;
        // The array is kept by reference, not copied.
        this.usageQuanta = usageQuanta;
    }
    
    @Override
    public void process(Object obj)
    {
        ((KeyRangeUsageVisitor) obj).setUsage(this.keyRange, this.position, this.usageQuanta);
    }
    
    @Override
    public byte getType()
    {
        return 69;
    }
    
    public UsageReplaceMessage(ByteBuffer buffer)
    {
        super(buffer);
        
        assert buffer != null;
        
        this.position = BinaryCodec.readIntPlain(buffer);
        
        if (buffer.get() == 0)
        {
            this.keyRange = null;
        }
        else
        {
            this.keyRange = (ShortRange) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }
        
        if (buffer.get() != 0)
        {
            int nEntries = BinaryCodec.readPackedInt(buffer);
            // A negative count, or one larger than the remaining bytes, is rejected before
            // allocation. For example, 500 entries claimed with 20 bytes left throws
            // BufferUnderflowException.
            if (nEntries < 0 || nEntries > buffer.remaining())
            {
                throw new BufferUnderflowException();
            }
            this.usageQuanta = new KeyTable[nEntries];
            for (int i = 0; i < nEntries; i++)
            {
                KeyTable tmp = KeyTable.fromBuffer(buffer);
                this.usageQuanta[i] = tmp;
            }
        }
        else
        {
            // A zero presence byte yields null rather than an empty array.
            this.usageQuanta = null;
        }
    }
    
    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        
        assert buffer != null;
        
        BinaryCodec.writeInt(this.position, buffer);
        
        if (this.keyRange == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            this.keyRange.toBytes(buffer);
        }
        
        if (this.usageQuanta != null)
        {
            buffer.put((byte) 1);
            // Writing the count even for an empty array keeps empty and null distinct after a
            // round trip.
            BinaryCodec.writePackedInt(this.usageQuanta.length, buffer);
            for (KeyTable type : this.usageQuanta)
            {
                // Each element must be non-null, or this call throws NullPointerException.
                type.toBytes(buffer);
            }
        }
        else
        {
            buffer.put((byte) 0);
        }
    }
    
    @Override
    public String toString()
    {
        String str = super.toString();
        str = str + "\t\tint1: " + this.position + "\n";
        str = str + "\t\tkeyrange0: " + this.keyRange + "\n";
        
        // A null array is printed with no quanta section.
        if (this.usageQuanta != null)
        {
            str = str + "\t\tUsageQuantum[" + this.usageQuanta.length + "]:\n";
            for (KeyTable type : this.usageQuanta)
            {
                str = str + "\t\t\tvar2: " + type + "\n";
            }
        }
        
        return str;
    }
}
