package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Base for messages whose replies are decoded through MessageFactory8 under the scoring server
 * type.
 */
public abstract class BaseDecodingMessage extends RmiMessage {

	@Override
	public final SequencedMessage createFromBytes(ByteBuffer from) {
		// The cast assumes the factory returns a SequencedMessage for this stream.
		return (SequencedMessage) MessageFactory8.readMessage(from);
	}

	@Override
	public byte getRawType() {
		return MessageFactory8.scoringServerType;
	}

	/**
	 * Constructor
	 */

	public BaseDecodingMessage() {
		super();
	}

	/**
	 * Constructor to unpack this message from a stream.
	 * 
	 * @param from
	 *          The buffer this message is unpacked from.
	 */

	public BaseDecodingMessage(ByteBuffer from) {
		super(from);
	}

	/**
	 * Pack this message in a buffer.
	 * 
	 * @param to
	 *          The buffer into which this message is packed.
	 */

	@Override
	public void toBytes(ByteBuffer to) {
		super.toBytes(to);
	}
}
