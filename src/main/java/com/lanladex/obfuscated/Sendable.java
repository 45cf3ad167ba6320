package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * Something the output queue sends: it is ordered by priority and due time, written into the
 * send buffer by toBytes and handed to the channel by sendTo.
 */
public interface Sendable {

	NetworkAddress getBuffer();

	int getPriority();

	long getTimestamp();

	/**
	 * True while the item is still to be sent (SendableTransfer: until it stops or is done); the
	 * output queue keeps and the sender sends only such items.
	 */
	boolean isCancelled();

	boolean isExpired();

	boolean isClosed();

	boolean isReady();

	void toBytes(ByteBuffer buffer);

	int sendTo(DatagramChannel channel, ByteBuffer buffer, SimpleAddress target) throws IOException;
}
