/*
 * Base for messages that carry an int reference and an optional sender key. New instances and
 * clones take the next value of a shared counter that starts at 23, while the buffer constructor
 * reads the reference back as it was written. fromBuffer hands decoding to MessageFactory, and
 * toBytes writes the reference, then a presence byte and the sender when present.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

public abstract class ReferencedMessage extends TaggedRecord2 implements Cloneable {

    private int reference;

    private ElementKey sender;

    /**
     * Shared counter for new references; not synchronized.
     */
    private static int nextReference = 23;

    protected ReferencedMessage() {
        // Post-increment: the first message gets 23 and the counter moves on to 24.
        this(nextReference++);
    }

    protected ReferencedMessage(int ref) {
        reference = ref;
    }

    protected void setSender(ElementKey senderKey) {
        this.sender = senderKey;
    }

    public ElementKey getSender() {
        return sender;
    }

    public int getReference() {
        return reference;
    }

    public static ReferencedMessage fromBuffer(ByteBuffer bb) {
        return MessageFactory.createMessage(bb);
    }

    @Override
    public ReferencedMessage clone() {
        try {
            ReferencedMessage result = (ReferencedMessage) super.clone();
            // A clone takes a fresh reference from the counter instead of keeping the original's.
            result.reference = (nextReference++);
            return result;
        } catch (CloneNotSupportedException e) {
            // impossible, we are cloneable
            throw new ApplicationRuntimeException(e);
        }
    }

    public ReferencedMessage(ByteBuffer bb) {
        super(bb);
        assert bb != null;

        byte isPresent;
        // Reads the reference, then a presence byte and, if that byte is not 0, the sender key, in
        // the order toBytes writes them.
        reference = BinaryCodec.readIntPlain(bb);
        isPresent = bb.get();
        if (isPresent == 0) {
            this.sender = null;
        } else {
            this.sender = ElementKey.createFromData(bb);
        }
    }

    @Override
    public void toBytes(ByteBuffer bb) {
        super.toBytes(bb);
        assert bb != null;

        BinaryCodec.writeInt(this.reference, bb);
        if (this.sender == null) {
            bb.put((byte) 0);
        } else {
            bb.put((byte) 1);
            this.sender.toBytes(bb);
        }
    }

    @Override
    public String toString() {
        String ST = super.toString();

        ST += "\t\treference: " + this.reference + "\n";
        ST += "\t\tsender: " + this.sender + "\n";

        return ST;
    }
}
