/*
 * Message of type 1 with no fields beyond its SequencedMessage header. Processing it calls refresh
 * on a RefreshListener target, and reading, writing and printing all defer to the superclass.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SimpleAction extends SequencedMessage
{
    public SimpleAction() {
    }
    
    /**
     * The target must be a RefreshListener; any other object makes the cast throw.
     */
    @Override
    public void process(final Object o) {
        ((RefreshListener)o).refresh();
    }
    
    @Override
    public byte getType() {
        return 1;
    }
    
    public SimpleAction(final ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
    }
    
    @Override
    public void toBytes(final ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
