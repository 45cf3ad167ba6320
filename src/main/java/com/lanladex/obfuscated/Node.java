/*
 * Abstract message that delegates decoding to ElementFactory2.deserializeElement and reports that
 * factory's content type as its raw type; serialization adds nothing beyond the superclass.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public abstract class Node extends RmiMessage {

	public Node() {
		super();
	}

	@Override
	public final SequencedMessage createFromBytes(ByteBuffer buffer) {
		return (SequencedMessage) ElementFactory2.deserializeElement(buffer);
	}

	public byte getRawType() {
		return ElementFactory2.CONTENT_TYPE;
	}

	public Node(ByteBuffer buffer) {
		super(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}


	
}
