package com.lanladex.obfuscated;

/**
 * Opens a path in the application once the browser has been sent back.
 */
class OpenPathTask2 implements Runnable {
	final LaunchProxyFactory owner;
	private final String path;

	OpenPathTask2(LaunchProxyFactory owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	public void run() {
		AppLauncher.getInstance().openPath(path);
	}
}
