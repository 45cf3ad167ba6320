package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Shows an error in the feedback dialog, over the active window or the default parent.
 */
class ErrorDisplayTask implements Runnable {
	final DialogHolder owner;
	private final FeedbackException error;

	ErrorDisplayTask(DialogHolder owner, FeedbackException error) {
		this.owner = owner;
		this.error = error;
	}

	public void run() {
		new FeedbackDialog(owner.resolveShellParent(null), error).open();
	}
}
