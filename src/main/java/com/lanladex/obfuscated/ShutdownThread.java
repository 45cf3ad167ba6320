package com.lanladex.obfuscated;

/**
 * Ends the program after an application error, as AppLauncher ends its run: the other threads are
 * shut down gracefully (ThreadShutdownHelper), then the process exits with status 1. A thread of
 * its own, since the shutdown waits for the others while the error's listeners still run.
 */
class ShutdownThread extends Thread {

	final ErrorRetryHandler handler;

	ShutdownThread(ErrorRetryHandler handler) {
		super("Shutdown thread");
		this.handler = handler;
	}

	@Override
	public void run() {
		new ThreadShutdownHelper(new String[0]).shutdown(() -> System.exit(1));
	}
}
