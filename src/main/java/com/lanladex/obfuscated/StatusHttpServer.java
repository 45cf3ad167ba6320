/*
 * Opens a server socket on the given port and address and starts an accept thread running
 * ServerAcceptTask, so the server is live once the constructor returns. handleRequest logs the
 * method and path at info level and every header and parameter at debug level, then delegates.
 * stopServer closes the socket and returns the thread so a caller can join it.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves status requests on a daemon thread. Every request is logged and answered by the page of
 * the HTTP front end (HttpFrontend) for its path, with 404 when there is none.
 */
public class StatusHttpServer {

	private static final Logger log = LoggerFactory
			.getLogger(StatusHttpServer.class);

	final ServerSocket socket;
	private final boolean localOnly;
	private final Thread serverThread;
	/**
	 * Fixed to the US locale and GMT, so day and month names and hours come out the same on every
	 * machine.
	 */
	static final SimpleDateFormat httpDateFormat;

	static {
		httpDateFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'",
				Locale.US);
		httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public StatusHttpServer(int port, InetAddress localAddr, boolean local)
			throws IOException {
		this.localOnly = local;
		// A backlog of 0 makes ServerSocket use its default queue length, and a null localAddr
		// binds all local addresses.
		this.socket = new ServerSocket(port, 0, localAddr);
		serverThread = new Thread(new ServerAcceptTask(this),
				"Status Http Server");
		serverThread.setDaemon(true);
		serverThread.start();
	}

	public boolean isLocalOnly() {
		return localOnly;
	}

	public ProxyConfig handleRequest(String uri, String method,
			Properties header, Properties parms) {
		log.info("{} '{}' ", method, uri);

		Enumeration e = header.propertyNames();
		while (e.hasMoreElements()) {
			String value = (String) e.nextElement();
			log.debug("  HDR: '{}' = '{}'", value, header.getProperty(value));
		}
		e = parms.propertyNames();
		while (e.hasMoreElements()) {
			String value = (String) e.nextElement();
			log.debug("  PRM: '{}' = '{}'", value, parms.getProperty(value));
		}

		ServerTree pages = HttpFrontend.getPages();
		// A missing page tree is treated the same as a missing page.
		ProxyFactory page = pages == null ? null : pages.find(uri);
		if (page != null) {
			return page.create(uri, method, parms, header);
		}
		return new ProxyConfig("404 Not Found", "text/plain", "Not Found");
	}

	/**
	 * Answers in HTTP/1.0: HttpRequestHandler closes the connection after every response.
	 */
	public boolean useHttp11() {
		return false;
	}

	public InetAddress getInetAddress() {
		return socket.getInetAddress();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public boolean isRunning() {
		return serverThread.isAlive();
	}

	/**
	 * Closing the socket makes a blocked accept fail; a close error is ignored and the thread is
	 * still returned.
	 */
	public Thread stopServer() {
		try {
			socket.close();
		} catch (IOException ignore) {
		}
		return serverThread;
	}

}
