/*
 * Encoded records are serialized through one shared AdaptiveByteBufferWriter and addressed by host
 * address. Queued sendables are wrapped so they pass back through this router. Failures while
 * handling incoming data are logged, not thrown.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends packets through a lazily created delegate and hands received
 * packets to a dispatcher.
 */
public class MessageRouter2 implements Message {
	
	private static final Logger log = LoggerFactory.getLogger(MessageRouter2.class);
	
	PeerMessageHandler sender;
	Message listener;
	private int errorCount;
	private MessageHandler4 dispatcher;
	DataProxyServer delegate;
	private AdaptiveByteBufferWriter context;
	
	public MessageRouter2(MessageHandler4 dispatcher, Message sendable) {
			this.dispatcher = dispatcher;
			this.listener = sendable;
			context = new AdaptiveByteBufferWriter();
	}

	
	/**
	 * Synchronized so that concurrent first sends build a single delegate; sender is created in
	 * the same step.
	 */
	private synchronized DataProxyServer getDelegate() {
		if(delegate == null) {
			this.sender = new PeerMessageHandler(this);
			delegate = new DataProxyServer();
		}
		return delegate;
	}

	public void send(SimpleAddress target, byte[] data) {
		// getDelegate runs before the arguments are evaluated, so sender is already set when it is
		// passed.
		getDelegate().sendPacket(sender, target, data);
	}

	public void deliver(SimpleAddress address, byte[] data) {
		try {
			this.dispatcher.handle(this, new AddressedMessage(address,(byte) 0), ByteBuffer.wrap(data));
		} catch (Throwable e) {
			String hex = "Content: " + ByteFormat.toHexDump(data) + 
					", (len: " + data.length + ", source: " + address + ")";
			// Errors 0, 100, 200 and so on are logged at error level and the rest as warnings,
			// each with the data as a hex dump.
			if(errorCount++ % 100 == 0)
				log.error(hex, e);
			else
				log.warn(hex, e);
		}
	}

	public void sendEncoded(NetworkAddress address, TaggedRecord2 o) {
		send(address.getHostAddress().getAddress(), o.toByteArray(context));
	}

	public void sendEncodedOrdered(NetworkAddress address,
			TaggedRecord2 o, boolean server) {
		sendEncoded(address, o);
	}

	public void enqueue(Sendable sendable) {
		this.listener.enqueue(new DelegatingPacketHandler(this, sendable));
	}

	public boolean isConnected() {
		return getDelegate().isConnected();
	}

}
