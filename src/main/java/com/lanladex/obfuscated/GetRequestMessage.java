package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Asks a storage node for a fragment. The reference is the request number the answer must carry;
 * the fragment's partial key follows the parent's fields.
 */
public class GetRequestMessage extends ReferenceNode {
    private PartialKey key;
    /** The local handler waiting for the answer; it is not sent. */
    private TimedRequest sender;

    public GetRequestMessage(TimedRequest sender, PartialKey key, MessageHeader fragmentNumber) {
        super(fragmentNumber);
        this.sender = sender;
        this.key = key;
    }

    @Override
    public byte getType() {
        return -31;
    }

    public PartialKey getKey() {
        return this.key;
    }

    public MessageHeader getFragmentNumber() {
        return getRef();
    }

    public GetRequestMessage(ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
        this.key = PartialKey.fromBytes(byteBuffer);
    }

    @Override
    public void toBytes(ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
        assert this.key != null;
        this.key.toBytes(byteBuffer);
    }

    @Override
    public String toString() {
        return super.toString() + "\t\tkey: " + this.key + "\n";
    }
}
