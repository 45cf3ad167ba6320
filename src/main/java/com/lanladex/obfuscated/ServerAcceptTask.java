package com.lanladex.obfuscated;

import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accepts connections on the status server's socket, each handled on its own thread, until the
 * socket is closed.
 */
class ServerAcceptTask implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(ServerAcceptTask.class);
	final StatusHttpServer server;

	ServerAcceptTask(StatusHttpServer server) {
		this.server = server;
	}

	public void run() {
		try {
			while (true) {
				Socket socket = server.socket.accept();
				new HttpRequestHandler(server, socket);
			}
		} catch (IOException e) {
			// stopServer closed the socket
			log.debug("status server stopped accepting: {}", e.toString());
		}
	}
}
