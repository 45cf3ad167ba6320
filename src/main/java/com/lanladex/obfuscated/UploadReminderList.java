package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UploadReminderList extends SequencedMessage
{
    private KeyStatusEntry[] reminders;

    public UploadReminderList(KeyStatusEntry[] paramArrayOfKeyStatusEntry)
    {
        this.reminders = paramArrayOfKeyStatusEntry;
    }

    @Override
    public void process(Object paramObject)
    {
        ((UploadReminderReceiver)paramObject).setReminders(this.reminders);
    }

    @Override
    public byte getType()
    {
        return 73;
    }

    /**
     * Wire format is a presence byte, then a packed count and that many serialized entries; a zero
     * presence byte means null, not an empty array.
     */
    public UploadReminderList(ByteBuffer paramByteBuffer)
    {
        super(paramByteBuffer);
        assert (paramByteBuffer != null);

        boolean bool = paramByteBuffer.get() != 0;
        if (bool)
        {
            int i = BinaryCodec.readPackedInt(paramByteBuffer);
            // Each entry takes at least one byte, so a count above the remaining bytes cannot be
            // valid and is rejected before allocating the array.
            if ((i < 0) || (i > paramByteBuffer.remaining()))
                throw new BufferUnderflowException();
            this.reminders = new KeyStatusEntry[i];
            for (int j = 0; j < i; j++)
            {
                KeyStatusEntry localKeyStatusEntry = (KeyStatusEntry)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(paramByteBuffer);
                this.reminders[j] = localKeyStatusEntry;
            }
        }
        else
        {
            this.reminders = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer paramByteBuffer)
    {
        super.toBytes(paramByteBuffer);
        assert (paramByteBuffer != null);

        // A null list and an empty list encode differently (0 versus 1 followed by count 0), and
        // both survive a round trip.
        if (this.reminders != null)
        {
            paramByteBuffer.put((byte)1);
            BinaryCodec.writePackedInt(this.reminders.length, paramByteBuffer);
            for (KeyStatusEntry localKeyStatusEntry : this.reminders)
                localKeyStatusEntry.toBytes(paramByteBuffer);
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
        if (this.reminders != null)
        {
            str = str + "\t\tUploadReminder[" + this.reminders.length + "]:\n";
            for (KeyStatusEntry localKeyStatusEntry : this.reminders)
                str = str + "\t\t\tvar2: " + localKeyStatusEntry + "\n";
        }
        return str;
    }
}
