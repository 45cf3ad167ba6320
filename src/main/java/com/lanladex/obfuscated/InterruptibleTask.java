package com.lanladex.obfuscated;

/**
 * A wizard page that runs a task in the background and shows its progress (0 to 100) and a
 * growing summary; the task starts once a view is attached to show it.
 */
public abstract class InterruptibleTask extends RecoveryPage {

	private volatile int progress;

	private final StringBuffer summary = new StringBuffer();

	public int getProgress() {
		return progress;
	}

	public String getSummary() {
		return summary.toString();
	}

	/**
	 * Attaches the view that shows the task and starts the task.
	 */
	public void addListener(ControlHolder view) {
		setListener(view);
		start();
	}

	/**
	 * Starts the task off the widget thread.
	 */
	protected abstract void start();

	/**
	 * Called from the task's thread; the view is refreshed on the widget thread.
	 */
	protected void setProgress(int progress) {
		this.progress = progress;
		scheduleRefresh();
	}

	/**
	 * Adds a line to the summary; called from the task's thread.
	 */
	protected void appendSummary(String line) {
		summary.append(line).append('\n');
		scheduleRefresh();
	}
}
