/*
 * Runnable that, when run, schedules the pane's refresh task on the display timer after the given
 * delay in milliseconds.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Display;

class TimedRefreshRunnable implements Runnable {
	final FileDetailsPane pane;
	private final Display display;
	private final int delay;

	TimedRefreshRunnable(FileDetailsPane fileDetailsPane, Display display, int delay) {
		this.pane = fileDetailsPane;
		this.display = display;
		this.delay = delay;
	}

	public void run() {
		// SWT requires timerExec to be called from the display's user-interface thread.
		display.timerExec(delay, pane.refreshTask);
	}
}
