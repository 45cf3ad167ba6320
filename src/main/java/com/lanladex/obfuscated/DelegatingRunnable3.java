package com.lanladex.obfuscated;

/**
 * Rebuilds the mail preview of the send-mail dialog; run after the message was edited.
 */
class DelegatingRunnable3 implements Runnable {
	final SendEmailDialog dialog;

	DelegatingRunnable3(SendEmailDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		// The timer may fire after the dialog was closed.
		if (!dialog.message.isDisposed()) {
			dialog.refreshPreview();
		}
	}
}
