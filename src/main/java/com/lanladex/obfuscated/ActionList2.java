package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ActionList2 extends SequencedMessage
{
    private DataRecord2[] actions;

    public ActionList2(DataRecord2[] paramArrayOfActionCode)
    {
        this.actions = paramArrayOfActionCode;
    }

    @Override
    public void process(Object paramObject) {
        ((FileArrayListener2)paramObject).onFilesChanged(this.actions);
    }

    @Override
    public byte getType()
    {
        return 25;
    }

    /**
     * Same layout as UploadReminderList: a presence byte, a packed count, then records read
     * through DataRecord2.read.
     */
    public ActionList2(ByteBuffer paramByteBuffer)
    {
        super(paramByteBuffer);
        assert (paramByteBuffer != null);

        boolean bool = paramByteBuffer.get() != 0;
        if (bool)
        {
            int i = BinaryCodec.readPackedInt(paramByteBuffer);
            // A count above the remaining bytes is rejected before the array is allocated, so a
            // corrupt length cannot force a huge allocation.
            if ((i < 0) || (i > paramByteBuffer.remaining()))
                throw new BufferUnderflowException();
            this.actions = new DataRecord2[i];
            for (int j = 0; j < i; j++)
            {
                DataRecord2 localDataRecord2 = DataRecord2.read(paramByteBuffer);
                this.actions[j] = localDataRecord2;
            }
        }
        else
        {
            this.actions = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer paramByteBuffer)
    {
        super.toBytes(paramByteBuffer);
        assert (paramByteBuffer != null);

        // Null is written as a single 0 byte; a present array, even an empty one, writes 1 and
        // then the count.
        if (this.actions != null)
        {
            paramByteBuffer.put((byte)1);
            BinaryCodec.writePackedInt(this.actions.length, paramByteBuffer);
            for (DataRecord2 localDataRecord2 : this.actions)
                localDataRecord2.toBytes(paramByteBuffer);
        }
        else
        {
            paramByteBuffer.put((byte)0);
        }
    }

    @Override
    public String toString()
    {
        String str = super.toString();
        if (this.actions != null)
        {
            str = str + "\t\tAction[" + this.actions.length + "]:\n";
            for (DataRecord2 localDataRecord2 : this.actions)
                str = str + "\t\t\tvar2: " + localDataRecord2 + "\n";
        }
        return str;
    }
}
