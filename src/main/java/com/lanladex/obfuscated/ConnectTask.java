/*
 * Runnable that opens a dialog on the main window for the wrapped task's control, passing the
 * stored listener, and silently drops a TaskAbortedException raised while showing it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.tools.TaskAbortedException;

class ConnectTask implements Runnable {
	final InsertSupportTask connection;
	private final MessageDialogModel listener;

	ConnectTask(InsertSupportTask ct, MessageDialogModel accounting) {
		this.connection = ct;
		this.listener = accounting;
	}

	@Override
	public void run() {
		try {
			// showDialog throws TaskAbortedException undeclared; this lets it be caught
			if (false) {
				throw (TaskAbortedException) null;
			}
			FacadeApplication.getMainWindow().showDialog(this.connection.control, this.listener);
		} catch (TaskAbortedException e) {
			// ignore
		}
	}
}
