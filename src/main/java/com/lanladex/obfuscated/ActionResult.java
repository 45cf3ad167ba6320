/*
 * Message of type 3 with no fields beyond its sequenced base, to which it defers serialization and
 * toString; process casts the target to CompletionListener and calls onFinished.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class ActionResult extends SequencedMessage {

	public ActionResult() {
		super();
	}
	
    @Override
	public void process(Object target) {
        ((CompletionListener)target).onFinished();
    }

	@Override
	public byte getType() {
		return 3;
	}

	public ActionResult(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
	}
	
	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
