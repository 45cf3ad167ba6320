/*
 * Closes the shell it was given when run, and does nothing if that shell is already disposed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Shell;

class FocusTimerTask implements Runnable {

	final DelayedFocusLostListener owner;

	private final Shell shell;

	FocusTimerTask(DelayedFocusLostListener owner, Shell shell) {
		this.owner = owner;
		this.shell = shell;
	}

	public void run() {
		if (!shell.isDisposed()) {
			shell.close();
		}
	}
}
