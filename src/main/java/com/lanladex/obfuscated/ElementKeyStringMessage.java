/*
 * Message pairing an element key with an optional string, sent with PartitioningKey.ZERO and
 * without a replication decider. toBytes and the ByteBuffer constructor carry both fields after
 * the BaseMessage header, each behind a presence byte. The label built by accept is held only in
 * memory and is neither written nor printed.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

public class ElementKeyStringMessage extends BaseMessage implements StringConsumer {

    private ElementKey elementKey;

    private String stringValue;

    private StringRecord label;

    /**
     * Argument order is string first, then key, while the wire order is key first, then string.
     */
    public ElementKeyStringMessage(String tmpStringValue, ElementKey tmpElementKey) {
        super();
        this.stringValue = tmpStringValue;
        this.elementKey = tmpElementKey;
    }

    @Override
    public byte getType() {
        return (byte) 56;
    }

    /**
     * Returns false, unlike the two signed messages, which return true.
     */
    @Override
    public final boolean needsReplicationDecider() {
        return false;
    }

    /**
     * Each call replaces the previous label.
     */
    public void accept(String t) {
        this.label = new StringRecord(t);
    }

    @Override
    public PartitioningKey getMessageType() {
        return PartitioningKey.ZERO;
    }

    /**
     * Must read in the order toBytes writes: element key, then the string through BinaryCodec's
     * UTF-16 reader; a 0 presence byte leaves the field null.
     */
    public ElementKeyStringMessage(ByteBuffer inputBuffer) {
        super(inputBuffer);
        assert inputBuffer != null;
        if (inputBuffer.get() == 0) {
            this.elementKey = null;
        } else {
            this.elementKey = ElementKey.createFromData(inputBuffer);
        }
        if (inputBuffer.get() == 0) {
            this.stringValue = null;
        } else {
            this.stringValue = BinaryCodec.readUtf16String(inputBuffer);
        }
    }

    @Override
    public void toBytes(ByteBuffer outputBuffer) {
        super.toBytes(outputBuffer);
        assert outputBuffer != null;
        if (this.elementKey == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            this.elementKey.toBytes(outputBuffer);
        }
        if (this.stringValue == null) {
            outputBuffer.put((byte) 0);
        } else {
            outputBuffer.put((byte) 1);
            BinaryCodec.writeUtf16String(this.stringValue, outputBuffer);
        }
    }

    @Override
    public String toString() {
        String tempResult = super.toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\telementkey2: ").append(
                this.elementKey).append("\n").toString();
        tempResult = new StringBuilder(String.valueOf(tempResult)).append("\t\tstring1: ").append(
                this.stringValue).append("\n").toString();
        return tempResult;
    }

}
