package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Base for the fragment-server requests; replies are decoded through FragmentMessageFactory.
 */
public abstract class PartitionedMessage extends RmiMessage {
	public PartitionedMessage() {
		super();
	}

	@Override
	public final SequencedMessage createFromBytes(ByteBuffer buffer) {
		// The cast fails if the factory reads something other than a SequencedMessage.
		return (SequencedMessage) FragmentMessageFactory.readMessage(buffer);
	}

	@Override
	public byte getRawType() {
		return FragmentMessageFactory.serverTypeCode;
	}

	public PartitionedMessage(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}
}
