// Button model of FileHealthCheckTask's window (ProgressPanel, which updates the buttons on every change): OK once the check has run.
package com.lanladex.obfuscated;

class ProgressState extends FeedbackModel {

	final FileHealthCheckTask task;

	ProgressState(FileHealthCheckTask task) {
		this.task = task;
	}

	/**
	 * The task sets its progress to 100 when a check has completed, whatever its result.
	 */
	@Override
	public boolean isEnabled() {
		return task.progress >= 100;
	}
}
