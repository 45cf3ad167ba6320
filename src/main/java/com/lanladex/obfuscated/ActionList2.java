/*
 * Carries an array of DataRecord2 as a sequenced message that process delivers to a
 * FileArrayListener2. After the base header, the wire form is a presence byte, then a packed
 * count, then that many records. A null array is written as the single byte 0 and read back as
 * null.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ActionList2 extends SequencedMessage
{
    private DataRecord2[] actions;

    public ActionList2(DataRecord2[] actions)
    {
        this.actions = actions;
    }

    @Override
    public void process(Object target) {
        ((FileArrayListener2)target).onFilesChanged(this.actions);
    }

    @Override
    public byte getType()
    {
        return 25;
    }

    public ActionList2(ByteBuffer buffer)
    {
        super(buffer);
        assert (buffer != null);

        boolean bool = buffer.get() != 0;
        if (bool)
        {
            // The count is checked against the bytes left before the array is allocated. For
            // example, a count of 500 with 200 bytes remaining throws BufferUnderflowException.
            int i = BinaryCodec.readPackedInt(buffer);
            if ((i < 0) || (i > buffer.remaining()))
                throw new BufferUnderflowException();
            this.actions = new DataRecord2[i];
            for (int j = 0; j < i; j++)
            {
                DataRecord2 action = DataRecord2.read(buffer);
                this.actions[j] = action;
            }
        }
        else
        {
            this.actions = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert (buffer != null);

        if (this.actions != null)
        {
            buffer.put((byte)1);
            BinaryCodec.writePackedInt(this.actions.length, buffer);
            for (DataRecord2 action : this.actions)
                action.toBytes(buffer);
        }
        else
        {
            buffer.put((byte)0);
        }
    }

    @Override
    public String toString()
    {
        String str = super.toString();
        if (this.actions != null)
        {
            str = str + "\t\tAction[" + this.actions.length + "]:\n";
            for (DataRecord2 action : this.actions)
                str = str + "\t\t\tvar2: " + action + "\n";
        }
        return str;
    }
}
