package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Answer to a get request from a node that holds the fragment. The reference is the requester's
 * request number, the owner reference the number the holder serves the data under; the rate and
 * the fragment length follow.
 */
public class CertifiedFragmentMessage extends OwnedElement {
    private int rate;
    private int fragmentLen;

    public CertifiedFragmentMessage(MessageHeader fragmentNumber, MessageHeader ownerRef, int rate, int fragmentLen) {
        super(fragmentNumber, ownerRef);
        this.rate = rate;
        this.fragmentLen = fragmentLen;
    }

    @Override
    public byte getType() {
        return -39;
    }

    /**
     * The request number the requester registered its handler under.
     */
    public MessageHeader getFragmentNumber() {
        return getRef();
    }

    public int getRate() {
        return this.rate;
    }

    public int getFragmentLen() {
        return this.fragmentLen;
    }

    /**
     * Reads fields in the same order toBytes writes them: rate, fragment length.
     */
    public CertifiedFragmentMessage(ByteBuffer data) {
        super(data);
        assert (data != null);
        this.rate = BinaryCodec.readIntPlain(data);
        this.fragmentLen = BinaryCodec.readIntPlain(data);
    }

    @Override
    public void toBytes(ByteBuffer data) {
        super.toBytes(data);
        assert (data != null);
        BinaryCodec.writeInt(this.rate, data);
        BinaryCodec.writeInt(this.fragmentLen, data);
    }

    @Override
    public String toString() {
        String result = super.toString();
        result = result + "\t\trate: " + this.rate + "\n";
        result = result + "\t\tfragmentLen: " + this.fragmentLen + "\n";
        return result;
    }
}
