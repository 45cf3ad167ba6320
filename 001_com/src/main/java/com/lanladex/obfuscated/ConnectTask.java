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
		// An aborted task just ends quietly.
		try {
			FacadeApplication.getMainWindow().showDialog(this.connection.control, this.listener);
		} catch (TaskAbortedException e) {
			// ignore
		}
	}
}
