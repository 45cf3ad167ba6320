package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * One message on the output queue, addressed to a peer link: sent once, as soon as possible. The
 * flag is handed to the link when it writes the packet header.
 */
public class Envelope implements Sendable {
	private final int priority;
	private final boolean flag;
	private final NetworkAddress address;
	private final TaggedRecord2 message;
	private final long created;
	private volatile boolean sent;

	public Envelope(int priority, boolean flag, NetworkAddress address, TaggedRecord2 message) {
		this.priority = priority;
		this.flag = flag;
		this.address = address;
		this.message = message;
		this.created = Clock.now();
	}

	public NetworkAddress getBuffer() {
		return address;
	}

	public int getPriority() {
		return priority;
	}

	public long getTimestamp() {
		return created;
	}

	/**
	 * True until the message went out; then the queue drops it instead of sending it again.
	 */
	public boolean isCancelled() {
		return !sent;
	}

	public boolean isExpired() {
		return flag;
	}

	/**
	 * A message that waited too long may be dropped.
	 */
	public boolean isClosed() {
		return true;
	}

	public boolean isReady() {
		return !sent;
	}

	/**
	 * Writing the message counts as sending it: it is written once.
	 */
	public void toBytes(ByteBuffer buffer) {
		message.toBytes(buffer);
		sent = true;
	}

	public int sendTo(DatagramChannel channel, ByteBuffer buffer, SimpleAddress target) throws IOException {
		return channel.send(buffer, target.getSocketAddress());
	}

	@Override
	public String toString() {
		return "Envelope to " + address + ": " + message;
	}
}
