/*
 * A sequenced message that carries one optional BaseDataMessage and, when processed, installs it
 * on the target as its sub-record. After the superclass part, its byte form is a presence byte (0
 * for null, 1 otherwise) followed by the message's own bytes. The buffer constructor reads that
 * same layout, so the two methods must change together.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class CodeApplyOperation extends SequencedMessage
{
    private BaseDataMessage code;
    
    public CodeApplyOperation(BaseDataMessage code)
    {
        this.code = code;
    }
    
    /**
     * The target must be a SubRecordHolder, or the cast throws ClassCastException. A null code is
     * passed on unchanged.
     */
    @Override
    public void process(Object obj)
    {
        ((SubRecordHolder) obj).setSubRecord(this.code);
    }
    
    @Override
    public byte getType()
    {
        return 125;
    }
    
    public CodeApplyOperation(ByteBuffer buffer)
    {
        super(buffer);
        
        assert buffer != null;
        
        // Only a zero byte means absent; toBytes writes 1 for present, but any non-zero value is
        // accepted here.
        if (buffer.get() == 0)
        {
            this.code = null;
        }
        else
        {
            this.code = (BaseDataMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }
    }
    
    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        
        assert buffer != null;
        
        if (this.code == null)
        {
            buffer.put((byte) 0);
        }
        else
        {
            buffer.put((byte) 1);
            this.code.toBytes(buffer);
        }
        
    }
    
    @Override
    public String toString()
    {
        String str = super.toString();
        str = str + "\t\tabstractcode0: " + this.code + "\n";
        return str;
    }
}
