package com.lanladex.obfuscated;

/**
 * Handler of a running receive: it is given the data packets of the transfer and the sender's
 * notice that the transfer is complete.
 */
public interface NodeEventListener extends RangeCursor {

	void handleMessage(DataChunk data, NetworkAddress sender);

	void handleNotification(ControlMessage message, NetworkAddress sender);
}
