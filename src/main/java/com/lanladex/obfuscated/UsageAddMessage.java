/*
 * A sequenced message (type 41) carrying a key range, a position and an optional array of KeyTable
 * usage quanta; processing passes them to a KeyRangeUsageListener's handleKeyRangeUsage. After the
 * superclass part, it writes the position, a presence byte with the key range, then a presence
 * byte, a packed count and each quantum in order. The buffer constructor reads the same layout.
 * UsageReplaceMessage shares this layout but calls setUsage instead.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UsageAddMessage extends SequencedMessage
{
    private ShortRange keyRange;
    
    private int position;
    
    private KeyTable[] usageQuanta;
    
    public UsageAddMessage(ShortRange keyRange, int position, KeyTable[] usageQuanta)
    {
        this.keyRange = keyRange;
        this.position = position;
        // The array is stored as given, without a copy.
        this.usageQuanta = usageQuanta;
    }
    
    @Override
    public void process(Object obj)
    {
        ((KeyRangeUsageListener) obj).handleKeyRangeUsage(this.keyRange, this.position, this.usageQuanta);
    }
    
    @Override
    public byte getType()
    {
        return 41;
    }
    
    public UsageAddMessage(ByteBuffer buffer)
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
            int usageQuantaSize = BinaryCodec.readPackedInt(buffer);
            // Bounding the count by the bytes left, and rejecting negatives, keeps a corrupt
            // length from allocating a huge array. For example, a count of 1000 with 40 bytes
            // remaining throws BufferUnderflowException.
            if (usageQuantaSize < 0 || usageQuantaSize > buffer.remaining())
            {
                throw new BufferUnderflowException();
            }
            this.usageQuanta = new KeyTable[usageQuantaSize];
            for (int i = 0; i < usageQuantaSize; i++)
            {
                KeyTable quantum = KeyTable.fromBuffer(buffer);
                this.usageQuanta[i] = quantum;
            }
        }
        else
        {
            // A zero presence byte gives null, which is distinct from a present array of length
            // zero.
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
            // The count precedes the elements, so an empty array writes presence byte 1 and count
            // 0 and reads back as empty, not null.
            BinaryCodec.writePackedInt(this.usageQuanta.length, buffer);
            
            KeyTable[] quanta = this.usageQuanta;
            int length = quanta.length;
            
            for (int i = 0; i < length; i++)
            {
                KeyTable quantum = quanta[i];
                // Each element must be non-null, or this call throws NullPointerException.
                quantum.toBytes(buffer);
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
        
        // A null array prints no quanta section at all.
        if (this.usageQuanta != null)
        {
            str = str + "\t\tUsageQuantum[" + this.usageQuanta.length + "]:\n";
            KeyTable[] quanta = this.usageQuanta;
            int length = quanta.length;
            
            for (int i = 0; i < length; i++)
            {
                KeyTable quantum = quanta[i];
                str = str + "\t\t\tvar2: " + quantum + "\n";
            }
        }
        
        return str;
    }
}
