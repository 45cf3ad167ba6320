/*
 * Message of type -21 that adds a PartialKey after the ReferenceNode fields. The key is written
 * after those fields and read back in the same order by the ByteBuffer constructor.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class KeyMessage extends ReferenceNode
{
    PartialKey key;
    
    public KeyMessage(final PartialKey key, final MessageHeader value) {
        super(value);
        this.key = key;
    }
    
    @Override
    public byte getType() {
        return -21;
    }
    
    public PartialKey getKey() {
        return this.key;
    }
    
    public KeyMessage(final ByteBuffer byteBuffer) {
        super(byteBuffer);
        assert byteBuffer != null;
        this.key = PartialKey.fromBytes(byteBuffer);
    }
    
    @Override
    public void toBytes(final ByteBuffer byteBuffer) {
        super.toBytes(byteBuffer);
        assert byteBuffer != null;
        // The key must be set before writing; an instance without a key cannot be serialized.
        assert this.key != null;
        this.key.toBytes(byteBuffer);
    }
    
    @Override
    public String toString() {
        String s = super.toString();
        s = String.valueOf(s) + "\t\tkey: " + this.key + "\n";
        return s;
    }
}
