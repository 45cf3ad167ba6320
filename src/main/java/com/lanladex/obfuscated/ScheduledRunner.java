/*
 * Runnable that calls reschedule on its owning analyzer each time it runs.
 */
package com.lanladex.obfuscated;

class ScheduledRunner implements Runnable {

	final ConnectionAnalyzer owner;

	ScheduledRunner(ConnectionAnalyzer _owner) {
		owner = _owner;
	}

	public void run() {
		owner.reschedule();
	}
}
