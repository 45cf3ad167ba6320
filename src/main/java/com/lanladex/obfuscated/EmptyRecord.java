/*
 * A message with no body of its own: serialisation defers entirely to the superclass, and
 * processing it tells the target, which must be a ReloadListener, to refresh its view.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class EmptyRecord extends SequencedMessage {
	public EmptyRecord() {
	}

	@Override
	public void process(Object target) {
		((ReloadListener) target).refreshView();
	}

	@Override
	public byte getType() {
		return 99;
	}

	public EmptyRecord(ByteBuffer input) {
		super(input);
		assert input != null;
	}

	@Override
	public void toBytes(ByteBuffer output) {
		super.toBytes(output);
		assert output != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
