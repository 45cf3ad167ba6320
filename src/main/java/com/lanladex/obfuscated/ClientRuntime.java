package com.lanladex.obfuscated;

/**
 * Access to the running client: its DataApplication, once the application has been started.
 */
public class ClientRuntime {

	private static final ClientRuntime instance = new ClientRuntime();

	private static final long POLL_INTERVAL = 200;

	public static ClientRuntime getInstance() {
		return instance;
	}

	/**
	 * Waits until the client's DataApplication runs.
	 */
	public DataApplication getClient() throws InterruptedException {
		while (!DataApplication.isInitialized())
			Thread.sleep(POLL_INTERVAL);
		return DataApplication.getInstance();
	}
}
