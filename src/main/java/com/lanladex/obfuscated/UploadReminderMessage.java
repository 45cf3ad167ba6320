/*
 * Message of type 45 that carries an optional array of key-status entries and hands it to an
 * UploadReminderReceiver in process. The buffer constructor and toBytes mirror each other: a
 * presence byte, then a packed count, then each entry. Entries are written with their own toBytes
 * but read back through the shared GeneralSerializer, so their format must be one that serializer
 * can decode.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class UploadReminderMessage extends SequencedMessage {
    private KeyStatusEntry items[];

    public UploadReminderMessage(KeyStatusEntry vals[]) {
        items = vals;
    }

    /**
     * The target must be an UploadReminderReceiver or the cast throws ClassCastException; the
     * array reference is passed on directly.
     */
    @Override
    public void process(Object obj) {
        ((UploadReminderReceiver)obj).setReminders(items);
    }

    @Override
    public byte getType() {
        return 45;
    }

    public UploadReminderMessage(ByteBuffer wrapper) {
        super(wrapper);
        assert wrapper != null;
        if (wrapper.get() != 0) {
            int j = BinaryCodec.readPackedInt(wrapper);
            // A negative count, or one larger than the remaining bytes, fails with
            // BufferUnderflowException before the array is allocated.
            if (j < 0 || j > wrapper.remaining()) {
                throw new BufferUnderflowException();
            }
            items = new KeyStatusEntry[j];
            for (int i = 0; i < j; i++) {
                KeyStatusEntry cj = (KeyStatusEntry)GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(wrapper);
                items[i] = cj;
            }

        } else {
            items = null;
        }
    }

    @Override
    public void toBytes(ByteBuffer wrapper) {
        super.toBytes(wrapper);
        assert wrapper != null;
        if (items != null) {
            wrapper.put((byte)1);
            BinaryCodec.writePackedInt(items.length, wrapper);
            KeyStatusEntry entries[] = items;
            for (int j = 0; j < entries.length; j++) {
                entries[j].toBytes(wrapper);
            }

        } else {
            wrapper.put((byte)0);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        // A null array adds nothing to the superclass text, while an empty one still adds a header
        // showing 0.
        if (items != null) {
            s += (new StringBuilder("\t\tUploadReminder[")).append(items.length).append("]:\n").toString();
            KeyStatusEntry entries[] = items;
            for (int j = 0; j < entries.length; j++) {
                KeyStatusEntry entry = entries[j];
                s += (new StringBuilder("\t\t\tvar2: ")).append(entry).append("\n").toString();
            }

        }
        return s;
    }

}
