/*
 * Carries one ItemArrayMessage as a sequenced message with type code 35; process passes the
 * payload to an ItemListener3, and toBytes writes a presence flag that the ByteBuffer constructor
 * reads before the payload.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ApprovalResponse extends SequencedMessage {

    private ItemArrayMessage approval;

    public ApprovalResponse(ItemArrayMessage approval) {
        this.approval = approval;
    }

    @Override
    public void process(Object key) {
        ((ItemListener3) key).onAction(approval);
    }

    @Override
    public byte getType() {
        return (byte) 35;
    }

    public ApprovalResponse(ByteBuffer buffer) {
        super(buffer);
        assert buffer != null;
        if (buffer.get() == (byte) 0) {
            approval = null;
        } else {
            approval = (ItemArrayMessage) GeneralSerializer.INSTANCE
                    .getLanladexSerializer().deserialize(buffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // A null payload is written as the single byte 0, otherwise 1 followed by the payload's
        // own bytes.
        if (approval == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            approval.toBytes(buffer);
        }
    }

    @Override
    public String toString() {
        String s = super.toString();
        return new StringBuilder(String.valueOf(s)).append("\t\t").append(
                "approval0: ").append(approval).append("\n").toString();
    }
}
