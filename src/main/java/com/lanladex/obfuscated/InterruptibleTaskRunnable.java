package com.lanladex.obfuscated;

/**
* Sends the invitations, restoring the interrupt flag when interrupted.
*/
class InterruptibleTaskRunnable implements Runnable {
	final InviteSendingPage task;

	InterruptibleTaskRunnable(final InviteSendingPage task) {
		this.task = task;
	}

	public void run() {
		try {
			task.sendInvitations();
		} catch (final InterruptedException e) {
			// Restores the interrupt flag so that code further up can still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
