/*
 * A message with type code 59 that adds no fields to SequencedMessage. Processing casts the
 * context to RefreshableListener and calls onRefresh, so any other context type throws
 * ClassCastException.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class RefreshMessage extends SequencedMessage {

    public RefreshMessage()
    {

    }

    @Override
    public void process(Object context) {
        ((RefreshableListener) context).onRefresh();
    }

    @Override
    public byte getType() {
        return 59;
    }

    public RefreshMessage(ByteBuffer byteBuffer)
    {
        super(byteBuffer);
        assert byteBuffer != null;
    }

    @Override
    public void toBytes(ByteBuffer byteBuffer)
    {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
    }

    @Override
    public String toString()
    {
        return super.toString();
    }

}
