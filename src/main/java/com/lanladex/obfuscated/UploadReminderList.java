/*
 * Carries an array of KeyStatusEntry reminders as a sequenced message that process delivers to an
 * UploadReminderReceiver. After the base header it writes a presence byte, a packed count, and
 * then each entry. On reading, each entry is deserialized through the shared general serializer
 * and cast to KeyStatusEntry, so the stream must hold such entries at that point.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UploadReminderList extends SequencedMessage
{
    private KeyStatusEntry[] reminders;

    public UploadReminderList(KeyStatusEntry[] reminders)
    {
        this.reminders = reminders;
    }

    @Override
    public void process(Object target)
    {
        ((UploadReminderReceiver)target).setReminders(this.reminders);
    }

    @Override
    public byte getType()
    {
        return 73;
    }

    public UploadReminderList(ByteBuffer buffer)
    {
        super(buffer);
        assert (buffer != null);

        boolean hasReminders = buffer.get() != 0;
        if (hasReminders)
        {
            int count = BinaryCodec.readPackedInt(buffer);
            // A negative count, or one larger than the bytes left, fails with
            // BufferUnderflowException before the array is allocated.
            if ((count < 0) || (count > buffer.remaining()))
                throw new BufferUnderflowException();
            this.reminders = new KeyStatusEntry[count];
            for (int j = 0; j < count; j++)
            {
                KeyStatusEntry entry = (KeyStatusEntry)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
                this.reminders[j] = entry;
            }
        }
        else
        {
            // A zero presence byte leaves reminders null. toBytes writes this back as the single
            // byte 0, and process passes it on unchanged.
            this.reminders = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert (buffer != null);

        if (this.reminders != null)
        {
            buffer.put((byte)1);
            BinaryCodec.writePackedInt(this.reminders.length, buffer);
            for (KeyStatusEntry entry : this.reminders)
                entry.toBytes(buffer);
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
        if (this.reminders != null)
        {
            str = str + "\t\tUploadReminder[" + this.reminders.length + "]:\n";
            for (KeyStatusEntry entry : this.reminders)
                str = str + "\t\t\tvar2: " + entry + "\n";
        }
        return str;
    }
}
