/*
 * Message of type 9 with no fields of its own; processing it refreshes the object it is given.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SimpleRequest extends SequencedMessage {

	public SimpleRequest() {
		super();
	}

	@Override
	public void process(Object response) {
		// The response must be a Refreshable6, or this cast throws ClassCastException.
		Refreshable6 ph= (Refreshable6)response;
		ph.refresh();
	}

	@Override
	public byte getType() {
		return 9;
	}

	public SimpleRequest(ByteBuffer from) {
		super(from);
		assert (from != null);

	}

	@Override
	public void toBytes(ByteBuffer to) {
		super.toBytes(to);
		assert (to != null);

	}

	@Override
	public String toString() {
		return super.toString();
	}
}
