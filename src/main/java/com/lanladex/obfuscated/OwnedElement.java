/*
 * Adds an owner message header to a reference node, read and written after the inherited fields.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class OwnedElement extends ReferenceNode {
    private MessageHeader ownerRef;
    
    protected OwnedElement(MessageHeader structure, MessageHeader owner) {
        super(structure);
        ownerRef = owner;
    }

    public MessageHeader getOwnerRef() {
        return ownerRef;
    }
    
    /**
     * The superclass constructor consumes its fields first and the owner header comes next, the
     * same order toBytes writes, so the two must change together.
     */
    public OwnedElement(ByteBuffer in) {
        super(in);
        assert in != null;
        
        ownerRef = MessageHeader.read(in);
    }
    
    @Override
    public void toBytes(ByteBuffer out) {
        super.toBytes(out);
        assert out != null;
        assert ownerRef != null;
        
        ownerRef.toBytes(out);
    }
    
    @Override
    public String toString() {
        String superValue = super.toString();
        return superValue + "\t\townerRef: " + this.ownerRef + "\n";
    }
}
