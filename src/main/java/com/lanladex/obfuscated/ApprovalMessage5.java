/*
 * Wraps an optional ItemArrayMessage in a sequenced message of type 53. It writes and reads the
 * message after the base fields, behind a presence byte, and hands it to an ItemEventListener2
 * when processed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class ApprovalMessage5 extends SequencedMessage {
    private ItemArrayMessage approval;

    public ApprovalMessage5(ItemArrayMessage listing) {
        this.approval = listing;
    }

    /**
     * The hook must be an ItemEventListener2, or the cast throws ClassCastException; the listener
     * receives the wrapped value, which may be null.
     */
    @Override
    public void process(Object hook) {
        ((ItemEventListener2) hook).handleItemEvent(this.approval);
    }

    @Override
    public byte getType() {
        return 53;
    }

    public ApprovalMessage5(ByteBuffer dst) {
        super(dst);
        assert dst != null;
        // Presence byte: 0 means no approval and any other value means one follows; this must stay
        // in step with toBytes.
        if (dst.get() == 0) {
            this.approval = null;
        } else {
            this.approval = (ItemArrayMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(dst);
        }
    }

    @Override
    public void toBytes(ByteBuffer dst) {
        super.toBytes(dst);
        assert dst != null;
        if (this.approval == null) {
            dst.put((byte) 0);
        } else {
            dst.put((byte) 1);
            this.approval.toBytes(dst);
        }
    }

    @Override
    public String toString() {
        String res = super.toString();
        res = (new StringBuilder(String.valueOf(res))).append("\t\tapproval0: ").append(this.approval).append("\n")
            .toString();
        return res;
    }
}
