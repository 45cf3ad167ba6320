package com.lanladex.obfuscated;

/**
 * Stops the application when the virtual machine shuts down (end of the user's session, a kill),
 * so the ErrorCallbacks registered with AppState still save and close what they hold, as
 * StorageContext does with the settings database.
 */
class ShutdownAgent extends Thread {

	private static ShutdownAgent instance;

	private ShutdownAgent() {
		super("Shutdown agent");
	}

	/**
	 * Installs the agent as a shutdown hook of the virtual machine; later calls have no effect.
	 */
	static synchronized void register() {
		if (instance == null) {
			instance = new ShutdownAgent();
			Runtime.getRuntime().addShutdownHook(instance);
		}
	}

	/**
	 * An application already stopped is left as it is (AppState.shutdown does nothing then).
	 */
	@Override
	public void run() {
		AppState.shutdown();
	}
}
