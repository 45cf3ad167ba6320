/*
 * Sets up the data side of the application. The constructor registers protocol messages, builds
 * the NodeManager and adds two entries to the shared ListenerRegistry, then starts an HTTP status
 * server when the configured proxy settings are enabled. The httpServer field is shared by
 * startServer, startHttpServer, stopHttpServer and the callback registered with AppState. The
 * static accessors reach the running instance through AppState, so they work only once a
 * DataApplication is the registered application.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotConnectedToNetworkException;
import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataApplication extends CommonApplication {

	private static final Logger log = LoggerFactory
			.getLogger(DataApplication.class);

	protected NodeManager frontend;
	private StatusHttpServer httpServer;

	public DataApplication(AppContext2 appContext2, AppSettings settings,
			IApplicationInfo flags, boolean waitForState) {
		super(appContext2, flags);
		ProtocolMessageRegistry.register();
		frontend = new NodeManager(appContext2, settings, waitForState);
		ListenerRegistry.getSharedInstance().add(new ConnectionInfo());
		ListenerRegistry.getSharedInstance().add(new StorageStatsSection());
		ProxySettings proxySetting = appContext2.getConfig().getProxySettings();
		// An IOException here is only logged, so construction still completes without a server. An
		// interrupt restores the thread's flag and aborts construction.
		if (proxySetting.isEnabled())
			try {
				startServer(proxySetting);
			} catch (IOException e) {
				log.warn("Could not start http server with settings "
						+ proxySetting, e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new RuntimeException(e);
			}
		// stopped with the application, so that the shutdown need not wait for its thread, and a
		// restart finds the port free
		AppState.getInstance().register(reason -> {
			if (httpServer != null) {
				httpServer.stopServer();
			}
		});
	}

	public static NodeManager getCurrentFrontend() {
		return getInstance().frontend;
	}

	public static boolean isInitialized() {
		// This check guards getInstance and getCurrentFrontend, whose cast fails when another
		// application type is registered.
		return (AppState.hasApplication() && AppState.getApplication() instanceof DataApplication);
	}

	public NodeManager getFrontend() {
		return frontend;
	}

	/**
	 * The status page of the sections registered with the ListenerRegistry, as /status serves it.
	 */
	public String getStatusInfo() {
		return new StatusPage(ListenerRegistry.getSharedInstance()).getContent();
	}

	/**
	 * schedules startup
	 */
	public void scheduleStart() {
		// Returns at once; the start work runs on the AppState executor.
		AppState.getExecutor().execute(new ThreadStarter(this));
	}

	public static DataApplication getInstance() {
		return (DataApplication) AppState.getApplication();
	}

	public void startHttpServer(String proxyAddress, int proxyPort)
			throws IOException, InterruptedException {
		// The previous server is stopped and joined first, so httpServer holds at most one server.
		stopHttpServer();
		log.info("Starting http frontend at {}:{}", proxyAddress, proxyPort);
		InetAddress address = InetAddress.getByName(proxyAddress);
		httpServer = new StatusHttpServer(proxyPort, address, address.isLoopbackAddress());
	}

	public void stopHttpServer() throws InterruptedException {
		if (httpServer != null) {
			httpServer.stopServer().join();
			httpServer = null;
		}
	}

	public void startServer(ProxySettings proxySetting) throws IOException,
			InterruptedException {
		// A running server is kept only when both its address text and its port match the
		// settings; otherwise it is stopped and rebuilt below.
		if (httpServer != null && httpServer.isRunning()) {
			String oldAdr = httpServer.getInetAddress().getHostAddress();
			int oldPort = httpServer.getPort();
			String newAdr = proxySetting.getAddress();
			int newPort = proxySetting.getPort();
			if (!oldAdr.equalsIgnoreCase(newAdr) || oldPort != newPort)
				stopHttpServer();
		}
		if (httpServer == null || !httpServer.isRunning()) {
			try {
				startHttpServer(proxySetting.getAddress(),
						proxySetting.getPort());
			} catch (IOException e) {
				// Fallback: up to ten random ports in 2000..61999, since nextInt(60000) gives
				// 0..59999 and 2000 is added. The first port that starts is written back into the
				// settings. If all ten fail, the original exception from the configured port is
				// thrown.
				Random rand = new Random(System.currentTimeMillis());
				for (int i = 0; i < 10; i++) {
					int port = rand.nextInt(60000) + 2000;
					try {
						startHttpServer(proxySetting.getAddress(), port);
						proxySetting.setPort(port);
						return;
					} catch (IOException e2) {
						// retry
					}
				}
				throw e;
			}
		}
	}

	@Override
	public String toString() {
		String s = null;
		if (frontend != null) {
			try {
				String primaryId = "not connected";
				// getOnlineNode may throw NotConnectedToNetworkException, which switches the
				// result to the not-connected text.
				s = "Data Application, prim id: " + primaryId + ", ip: "
						+ frontend.getSource().getOnlineNode();
			} catch (NotConnectedToNetworkException e) {
				s = "Data Application, not connected";
			}
			s += "\r\n\t(" + super.toString() + ")";
		} else {
			s = "Data Application, ?";
		}
		return (s);
	}

}
