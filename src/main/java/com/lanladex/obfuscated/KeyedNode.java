/*
 * A keyed message that always reports itself valid and whose type code depends only on whether a
 * key is set.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class KeyedNode extends KeyedMessage 
{
		
	@Override
	public boolean isValid() {
		return true;
	}
	
	/** 
	 * Type 1 without a key, type 3 with one.
	 */
	@Override
	public byte getType() {
		if(getKey() == null)
			return (byte)1;
		else
			return (byte)3;
	}
	
	public KeyedNode() {
		super();
	}
	
	public KeyedNode(ByteBuffer buf) {
		super(buf);
	}

}
