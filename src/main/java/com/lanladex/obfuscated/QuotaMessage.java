/*
 * A sequenced message of type 0x29 carrying an optional Holder quota to an ItemListener2. On the
 * wire the superclass fields come first, then a presence byte: 0 for no quota, or 1 followed by
 * the quota's bytes. The ByteBuffer constructor reads back what toBytes writes.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class QuotaMessage extends SequencedMessage {
    private Holder quota;

    public QuotaMessage(Holder quota) {
        this.quota = quota;
    }

    /**
     * The client must be an ItemListener2; the quota is passed on as is, possibly null.
     */
    @Override
    public void process(Object client) {
        ((ItemListener2) client).onEvent(quota);
    }

    @Override
    public byte getType() {
        return 0x29;
    }

    public QuotaMessage(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;

        // Any nonzero byte counts as present, and the quota is decoded by the shared serializer
        // rather than by Holder itself.
        if (buffer.get() == 0) {
            quota = null;
        } else {
            quota = (Holder) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;

        if (quota == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            quota.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        return s + "\t\tabstractquota0: " + quota + "\n";
    }
}
