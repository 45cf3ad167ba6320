/*
 * Pairs an element key with a key pair and a flag byte, and reads and writes that binding in a
 * compact binary form. Three encodings can be read (type bytes 1, 2 and 3), but toBytes always
 * writes type 3. In that form, flag bit 4 marks that the element is the key pair's user, so the
 * element is not stored a second time.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

import java.nio.ByteBuffer;

public class ElementKeyBinding {
	private static final ElementKey nullUserKey = ElementKey.NULL_USER1;
	
    public ElementKey element;
    public KeyKey keyPair;
    private byte flags;
    
    public byte getFlags() {
        return flags;
    }

    public ElementKeyBinding(ElementKey element, KeyKey keyPair, byte flags) {
        assert element.isPayerType() || element.isServerKey() || element.equals(ElementKey.NULL) : element;
        assert keyPair.elem.isOfType((byte) 18);
        assert keyPair.user.isOfTypes(ElementTypeCodes.GROUP_E);
        this.element = element;
        this.keyPair = keyPair;
        this.flags = flags;
        // Sets bit 4 here so the flags already match what toBytes would compute.
        if (keyPair.user.equals(element)) {
        	this.flags |= 4;
        }
    }

    public ElementKeyBinding(ByteBuffer buffer) {
    	byte type = buffer.get();
        assert type == 1
                || type == 2
                || type == 3;
        
        if (type == 3) {
        	this.flags = buffer.get();
        	assert (flags & 3) != 0;
            keyPair = KeyKey.createFromData(buffer);
            if (Utils.hasFlags(this.flags, (byte) 4)) {
            	element = keyPair.user;
            } else {
            	element = ElementKey.createFromData(buffer);
            }
        } else {
        	// Types 1 and 2 carry no flag byte, so flags default to 1.
        	this.flags = 1;
	        element = ElementKey.createFromData(buffer);
	        if (type == 1) {
	            // Type 1 stores only the user key and pairs it with the element read just before.
	            ElementKey user = ElementKey.createFromData(buffer);
	            keyPair = new KeyKey(element, user);
	        } else {
	            keyPair = KeyKey.createFromData(buffer);
	        }
        }
        assert element.isPayerType() : element + ", " + type + ", " + keyPair;
    }
    
    public void toBytes(ByteBuffer buffer) {
    	buffer.put((byte) 3);
		boolean usesUserKey = keyPair.user.equals(element);
		// Recomputed on every write. For example, flags 1 with an element equal to keyPair.user is
		// written as 5 and the element bytes are skipped; reading then takes the element from
		// keyPair.user.
		flags = Utils.withFlag(flags, (byte) 4, usesUserKey);
		buffer.put(flags);
        keyPair.toBytes(buffer);
        if (!usesUserKey) {
        	element.toBytes(buffer);
        }
    }
    
    public static ElementKeyBinding fromBuffer(ByteBuffer buffer) {
        return new ElementKeyBinding(buffer);
    }

    public boolean equals(Object o) {
        return ((ElementKeyBinding) o).element.equals(element) 
        	&& ((ElementKeyBinding) o).keyPair.equals(keyPair);
    }
    
    public int hashCode() {
        return element.hashCode() ^ keyPair.hashCode();
    }

    public String toString() {
        return element.toString()
            + ", " + keyPair.toString()
            + ", " + flags;
    }
}
