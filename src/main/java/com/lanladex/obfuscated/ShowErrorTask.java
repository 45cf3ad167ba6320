/*
 * Runnable that opens a FeedbackDialog for one FeedbackException on the owning InfoPopup's shell,
 * reading the shell when run executes rather than at construction.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class ShowErrorTask implements Runnable {
	final InfoPopup owner;
	private final FeedbackException exception;

	ShowErrorTask(InfoPopup owner, FeedbackException exception) {
		this.owner = owner;
		this.exception = exception;
	}

	@Override
	public void run() {
		new FeedbackDialog(this.owner.shell, new ExceptionBase(this.exception)).open();
	}
}
