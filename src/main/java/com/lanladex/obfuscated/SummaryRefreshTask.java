/*
 * Sets a panel's status label to its model's summary, skipping the work once the label is
 * disposed. A FeedbackException opens a FeedbackDialog and waits for it to close; the parent is
 * laid out afterwards.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

class SummaryRefreshTask implements Runnable {
	final SummaryPanel panel;

	SummaryRefreshTask(SummaryPanel panel) {
		this.panel=panel;
	}

	@Override
	public void run() {
		if (!panel.statusLabel.isDisposed()) {
			try {
				panel.statusLabel.setText(panel.getModel().getSummary());
			} catch (FeedbackException e) {
				FeedbackDialog fd = new FeedbackDialog(panel.statusLabel.getShell(), e);
				fd.open();
				fd.waitForClose();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			panel.statusLabel.getParent().layout(true);
		}
	}
}
