/*
 * Message that carries one ItemArrayMessage, possibly null, and hands it to an ItemListener when
 * processed. Its body follows the SequencedMessage header as a presence byte and then the array's
 * bytes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class Approval extends SequencedMessage
{
    private ItemArrayMessage approval;

    public Approval(ItemArrayMessage rootAddresses)
    {
        approval = rootAddresses;
    }

    /**
     * The target must be an ItemListener, otherwise the cast throws ClassCastException.
     */
    public void process(Object target)
    {
        ((ItemListener) target).handleItem(approval);
    }

    public byte getType()
    {
        return 55;
    }

    public Approval(ByteBuffer b)
    {
        super(b);
        assert (b != null);
        // Any nonzero flag means a payload follows, matching the 1 that toBytes writes.
        if (b.get() == 0)
        {
            approval = null;
        } else
        {
            approval = (ItemArrayMessage) GeneralSerializer.INSTANCE
                    .getLanladexSerializer().deserialize(b);
        }
    }

    public void toBytes(ByteBuffer buffer)
    {
        super.toBytes(buffer);
        assert (buffer != null);
        if (approval == null)
        {
            buffer.put((byte) 0);
        } else
        {
            buffer.put((byte) 1);
            approval.toBytes(buffer);
        }
    }

    public String toString()
    {
        String mainString = super.toString();
        mainString = mainString + "\t\tapproval0: " + approval + "\n";
        return mainString;
    }

}
