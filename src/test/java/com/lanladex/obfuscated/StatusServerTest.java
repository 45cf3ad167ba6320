package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

/** The status HTTP server with the pages AppLauncher gives it (HttpFrontend, ServerTree). */
public class StatusServerTest {

	private static StatusHttpServer server;

	@BeforeClass
	public static void start() throws Exception {
		HttpFrontend.start(new ServerTree());
		server = new StatusHttpServer(0, InetAddress.getLoopbackAddress(), true);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stopServer().join();
	}

	private static byte[] get(String path, String range) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
		if (range != null) {
			http.setRequestProperty("Range", range);
		}
		try (InputStream in = http.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void aRangeRequestGetsTheFileFromTheRangesStart() throws Exception {
		byte[] whole = get("/static/clear.png", null);
		assertArrayEquals(Arrays.copyOfRange(whole, 10, whole.length), get("/static/clear.png", "bytes=10-"));
	}

	@Test
	public void theStatusPageShowsTheProgramsLog() throws Exception {
		LoggerFactory.getLogger(StatusServerTest.class).warn("status page log line");
		assertTrue(new String(get("/status", null), "UTF-8").contains("WARNING - status page log line"));
	}
}
