package com.lanladex.obfuscated;

/**
 * Tells the manager that the drive is ready.
 */
class JLanReadyCallback implements Runnable {

	final DirectAccessManager manager;

	JLanReadyCallback(DirectAccessManager manager) {
		this.manager = manager;
	}

	public void run() {
		manager.notifyJLanReady();
	}
}
