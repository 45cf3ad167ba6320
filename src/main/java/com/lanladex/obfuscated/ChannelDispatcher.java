package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// ConnectionManager's event queue: the network's listener, which hands each received message to the handler registered for its channel (enqueue(handler, index)).
public class ChannelDispatcher implements MessageHandler4 {

	private static final Logger log = LoggerFactory.getLogger(ChannelDispatcher.class);

	/**
	 * Channel 0: fragment transfer messages (MessageDispatcher3, types -8 to -1); channel 1: storage
	 * packets (PacketHandler, 0xce to 0xeb); channel 2: user messages (UserMessageThread, 0x9e to
	 * 0xa3).
	 */
	private final MessageHandler4[] handlers = new MessageHandler4[3];

	public synchronized void registerHandler(MessageHandler4 handler, int channel) {
		handlers[channel] = handler;
	}

	/**
	 * The channel follows from the message's type byte, which is only peeked, so the handler reads
	 * the message from its start. Messages of a channel with no handler yet are dropped.
	 */
	public void handle(Message message, NetworkAddress sender, ByteBuffer buffer) {
		int channel = channelOf(TaggedRecord2.peekType(buffer));
		MessageHandler4 handler;
		synchronized (this) {
			handler = channel < 0 ? null : handlers[channel];
		}
		if (handler != null) {
			handler.handle(message, sender, buffer);
		} else {
			log.debug("No handler for message type {} from {}", TaggedRecord2.peekType(buffer), sender);
		}
	}

	private static int channelOf(byte type) {
		int t = type & 0xff;
		if (t >= 0xf8) {
			return 0;
		}
		if (t >= 0xce && t <= 0xeb) {
			return 1;
		}
		if (t >= 0x9e && t <= 0xa3) {
			return 2;
		}
		return -1;
	}
}
