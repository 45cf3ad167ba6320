package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Shows a failure of the login page's browser sign-in in the feedback dialog; run on the widget
 * thread.
 */
class OAuthErrorPopupTask implements Runnable {
	final LoginPage owner;

	private final Throwable failure;

	OAuthErrorPopupTask(LoginPage owner, Throwable failure) {
		this.owner = owner;
		this.failure = failure;
	}

	public void run() {
		if (!owner.isDisposed()) {
			new FeedbackDialog(owner.getShell(), new FeedbackException(failure)).open();
		}
	}
}
