package com.lanladex.standin;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.obfuscated.LanladexExceptionFactory;
import com.lanladex.obfuscated.MessageFactory3;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the client's servers (not the real service), for running the client on this
 * machine in test mode (-Dlanladex.testflag=1). It listens where test mode points the proxy,
 * 127.0.0.30:38088, takes every request over the client's one TCP connection and answers it from
 * the handler of the header's server type, keeping its state in memory.
 *
 * Start: java com.lanladex.standin.StandInServer [address [port]]
 */
public class StandInServer {

	private static final Logger log = LoggerFactory.getLogger(StandInServer.class);

	public static final String TEST_ADDRESS = "127.0.0.30";

	public static final int TEST_PORT = 38088;

	private final StandInState state = new StandInState();

	private final Map<Byte, ServerHandler> handlers = new HashMap<>();

	private ServerSocket socket;

	private FragmentStore fragments;

	public StandInServer() {
		// the serializer of the profiles and other typed records (the preferences' 2510, reports,
		// usage records), as the client registers it
		MessageFactory3.register();
		LanladexExceptionFactory.register();
		register(EServerType.MACHINE, new MachineServer());
		register(EServerType.IDENTITY, new IdentityServer());
		register(EServerType.META, new MetaServer());
		register(EServerType.CONTENT, new ContentServer());
		register(EServerType.MONITORING, new MonitoringServer());
		register(EServerType.QUOTA, new QuotaServer());
		register(EServerType.LUCENESEARCH, new SearchServer());
		register(EServerType.NOTIFICATION, new NotificationServer());
	}

	/** Puts the handler of a server type in place (one handler per server type). */
	public void register(EServerType type, ServerHandler handler) {
		handlers.put((byte) type.ordinal(), handler);
	}

	ServerHandler getHandler(byte serverType) {
		return handlers.get(serverType);
	}

	/** The store of the large files' fragments, once started. */
	public FragmentStore getFragments() {
		return fragments;
	}

	public StandInState getState() {
		return state;
	}

	/** Binds the address and accepts connections on a thread of its own. */
	public void start(String address, int port) throws IOException {
		// the client's classes the stand-in runs are in test mode: the fragment store's datagrams
		// stay on this machine (UdpSocketHolder) and the permissions it signs are checked with
		// the stand-in's key (DefaultsFactory)
		System.setProperty("lanladex.testflag", "1");
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(address), port));
		fragments = FragmentServers.start(this, address, port);
		log.info("Stand-in servers listening at {}:{}", address, port);
		Thread accept = new Thread("stand-in accept") {
			public void run() {
				acceptLoop();
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	private void acceptLoop() {
		try {
			while (true) {
				Socket client = socket.accept();
				client.setTcpNoDelay(true);
				new StandInConnection(this, client).start();
			}
		} catch (IOException e) {
			if (!socket.isClosed()) {
				log.warn("Stand-in stopped accepting", e);
			}
		}
	}

	public void stop() throws IOException {
		socket.close();
	}

	public static void main(String[] args) throws Exception {
		if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
			System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s - %5$s%6$s%n");
		}
		String address = args.length > 0 ? args[0] : TEST_ADDRESS;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : TEST_PORT;
		new StandInServer().start(address, port);
		Thread.currentThread().join();
	}
}
