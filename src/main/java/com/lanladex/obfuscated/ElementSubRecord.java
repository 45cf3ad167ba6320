/*
 * A message with type tag 0x0F and no fields of its own. Both constructors and toBytes defer to
 * SequencedMessage for the shared part, and processing it only asks the target to refresh.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ElementSubRecord extends SequencedMessage {
    public byte getType() {
        return (byte) 0x0F;
    }
    
    public ElementSubRecord(ByteBuffer data) {
        super(data);
        assert (data != null);
    }
    
    public ElementSubRecord() {
    }
    
    /**
     * target must be a Refreshable18; anything else throws ClassCastException.
     */
    public void process(Object target) {
        ((Refreshable18) target).refresh();
    }
    
    public void toBytes(ByteBuffer data) {
        super.toBytes(data);
        assert (data != null);
    }
    
    public String toString() {
        return super.toString();
    }
}
