/*
 * Adds a recipient key to a referenced message. The key sits right after the superclass fields,
 * both when read from a buffer and when written to one, so the two layouts stay in step.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public abstract class RecipientMessage extends ReferencedMessage {

    private ElementKey recipientKey;

    public RecipientMessage(ElementKey recipientKey) {
        // Uses the current identity's user key as the sender.
        this(
            recipientKey,
            AppContext.getIdentity().getUserKey());
    }

    public RecipientMessage(ElementKey recipientKey, ElementKey senderKey) {
        this.recipientKey = recipientKey;
        setSender(senderKey);
    }

    public ElementKey getRecipientKey() {
        return recipientKey;
    }

    public RecipientMessage(ByteBuffer bb) {
        super(bb);
        assert bb != null;
        // This runs after super(bb) has read the base fields, matching the order that toBytes
        // writes.
        this.recipientKey = ElementKey.createFromData(bb);
    }

    @Override
    public void toBytes(ByteBuffer buff) {
        super.toBytes(buff);
        assert buff != null;
        assert recipientKey != null;
        this.recipientKey.toBytes(buff);
    }

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\trecipientKey: " + this.recipientKey + "\n";
        return s;
    }
}
