/*
 * Message of type 25 that serializes nothing beyond the parent's data. process casts its target to
 * UpdateListener2 and calls onUpdate, so a target of any other type throws ClassCastException.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ReleaseRequest extends SequencedMessage {

	public ReleaseRequest() {
	}

	@Override
	public void process(Object n) {
		((UpdateListener2) n).onUpdate();
	}

	@Override
	public byte getType() {
		return 25;		
	}
	
	public ReleaseRequest(ByteBuffer b) {
		super(b);
		assert b != null;
	}	

	@Override
	public void toBytes(ByteBuffer b){
		super.toBytes(b);
		assert b != null;		
	}

	@Override
	public String toString() {
		return super.toString();
	}

	
}
