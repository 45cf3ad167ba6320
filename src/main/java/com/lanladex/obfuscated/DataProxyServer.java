package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.nio.ByteBuffer;

/**
 * The connection to the data proxy server (EServerType.DATAPROXY, found from the class name), which
 * relays packets for a client that cannot reach their address directly: each packet goes out as a
 * DataBlockMessage, and the packet the address sends back arrives as an AddressedBytesRecord for
 * the sink of that call.
 */
public class DataProxyServer extends AbstractConnectionThread {

	public DataProxyServer() {
		super("DataProxyServer");
	}

	public void sendPacket(ByteSink sender, SimpleAddress target, byte[] data) {
		sendPing(new DataBlockMessage(target, data), sender);
	}

	/**
	 * True while the connection has no error, so packets may be handed to it.
	 */
	public boolean isConnected() {
		return isHealthy();
	}

	@Override
	public SequencedMessage readMessage(ByteBuffer buffer, short type) {
		if (type == 1) {
			return new AddressedBytesRecord(buffer);
		}
		throw new ApplicationRuntimeException("Unknown message type " + type);
	}
}
