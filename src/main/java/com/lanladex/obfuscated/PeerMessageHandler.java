package com.lanladex.obfuscated;

import com.lanladex.common.rmi.exception.RemoteException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives the packets the data proxy relays back for a MessageRouter2 and hands them to it as
 * if they had come in directly; a failed relay is logged, the packet is lost as on a datagram.
 */
public class PeerMessageHandler implements ByteSink {

	private static final Logger log = LoggerFactory.getLogger(PeerMessageHandler.class);

	private final MessageRouter2 router;

	public PeerMessageHandler(MessageRouter2 router) {
		this.router = router;
	}

	public void writeBytes(SimpleAddress source, byte[] data) {
		router.deliver(source, data);
	}

	public void onIoError(IOException e) {
		log.warn("Packet not relayed by the data proxy", e);
	}

	public void onRemoteError(RemoteException e) {
		log.warn("Packet not relayed by the data proxy", e);
	}
}
