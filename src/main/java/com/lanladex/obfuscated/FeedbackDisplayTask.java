package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

/**
 * Shows a reported problem on the widget thread: in the reporter's open dialog, or in a new one.
 */
class FeedbackDisplayTask implements Runnable {
	final FeedbackReporter reporter;

	private final FeedbackException problem;

	FeedbackDisplayTask(FeedbackReporter reporter, FeedbackException problem) {
		this.reporter = reporter;
		this.problem = problem;
	}

	public void run() {
		reporter.mergeIntoDialog(problem);
	}
}
