package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Message 0x9F that SessionManager sends through the connection hub for each part of a size
 * update: the adjustment (a Message307) after the recipient fields, which MessageDispatcher4
 * applies to the identity's adjustments.
 */
public class AdjustedElement extends RecipientMessage {

    private Message307 adjustment;

    public AdjustedElement(final ElementKey recipientKey, final Message307 adjustment) {
        super(recipientKey);
        this.adjustment = adjustment;
    }

    /** An adjustment a server sends, under its own sender key. */
    public AdjustedElement(final ElementKey recipientKey, final ElementKey senderKey, final Message307 adjustment) {
        super(recipientKey, senderKey);
        this.adjustment = adjustment;
    }

    /**
     * Reads the recipient fields first, then the adjustment, in the order toBytes writes them.
     */
    public AdjustedElement(final ByteBuffer buf) {
        super(buf);
        this.adjustment = new Message307();
        this.adjustment.readValues(buf);
    }

    @Override
    public byte getType() {
        return (byte) 0x9F;
    }

    public Message307 getAdjustment() {
        return adjustment;
    }

    @Override
    public void toBytes(final ByteBuffer out) {
        super.toBytes(out);
        assert adjustment != null;
        adjustment.toBytes(out);
    }

    @Override
    public String toString() {
        return super.toString() + "\t\tadjustment: " + adjustment + "\n";
    }
}
