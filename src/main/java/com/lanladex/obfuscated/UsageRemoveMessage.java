/*
 * Holds a key range, a position and an array of usage entries. toBytes writes them after the
 * superclass part, and the ByteBuffer constructor reads them back in the same order: position, a
 * flag then the key range, a flag then a packed count and the entries. process hands all three
 * fields unchanged to the given object, which must be a KeyRangeUsageListener or the cast throws
 * ClassCastException.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Wire message for removing usage entries; same layout as the add message, but with its own type
 * code.
 */
public class UsageRemoveMessage extends SequencedMessage
{
    private ShortRange keyRange;
    
    private int position;
    
    private KeyTable[] usageQuanta;
    
    public UsageRemoveMessage(ShortRange keyRange, int position, KeyTable[] usageQuanta)
    {
        this.keyRange = keyRange;
        this.position = position;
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
        // Type code 67 is what tells this message apart from others that share its field layout.
        return 67;
    }
    
    public UsageRemoveMessage(ByteBuffer buffer)
    {
        super(buffer);
        
        assert buffer != null;
        
        // Reads start right after the superclass part, and only the presence flags mark the field
        // boundaries, so this order must stay in step with toBytes.
        this.position = BinaryCodec.readIntPlain(buffer);
        
        if (buffer.get() == 0)
        {
            this.keyRange = null;
        }
        else
        {
            // The key range is written by its own toBytes but read through the general serializer,
            // so both forms must agree.
            this.keyRange = (ShortRange) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }
        
        if (buffer.get() != 0)
        {
            int nEntries = BinaryCodec.readPackedInt(buffer);
            // A negative count, or one larger than the bytes left, fails before allocation instead
            // of building a huge array.
            if (nEntries < 0 || nEntries > buffer.remaining())
            {
                throw new BufferUnderflowException();
            }
            this.usageQuanta = new KeyTable[nEntries];
            for (int i = 0; i < nEntries; i++)
            {
                this.usageQuanta[i] = KeyTable.fromBuffer(buffer);
            }
        }
        else
        {
            // A missing array stays null and is not made empty, so toBytes writes the 0 flag
            // again.
            this.usageQuanta = null;
        }
    }
    
    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        
        assert buffer != null;
        
        // writeInt here pairs with readIntPlain in the constructor, while the entry count below
        // uses the packed writer and reader.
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
            BinaryCodec.writePackedInt(this.usageQuanta.length, buffer);
            // Entries are written in array order, so the constructor rebuilds them at the same
            // indexes.
            for (KeyTable type : this.usageQuanta)
            {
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
        
        // An empty array prints a header with length 0, while a null array prints no entry lines
        // at all.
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
