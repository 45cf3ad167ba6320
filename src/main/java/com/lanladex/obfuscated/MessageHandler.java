package com.lanladex.obfuscated;

import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * Receives the messages a {@link SocketMessageReader} reads and tells whether output is waiting.
 */
public interface MessageHandler {

	boolean hasOutput();

	void handleMessage(PacketHeader header, ByteBuffer message, InetAddress sender);
}
