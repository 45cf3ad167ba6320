/*
 * Runs an update check by starting the application's status model; feedback failures are shown as
 * errors in the main window, and component failures are dropped silently.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * perform an update check.
 */
class UpdateTask implements Runnable {
	final FacadeApplication application;

	UpdateTask(FacadeApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		try {
			this.application.statusModel.start(true);
		} catch (ComponentException e) {
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching cleared, so later code on this thread can
			// still see the interruption.
			Thread.currentThread().interrupt();
		} catch (FeedbackException e) {
			FacadeApplication.getMainWindow().showError( e);
		}
	}
}
