package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * pause/resume all handler
 */
class PauseAllSelectionAdapter extends SelectionAdapter {
	final DownloadsPane panel;

	PauseAllSelectionAdapter(final DownloadsPane panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(final SelectionEvent event) {
		// The button text names the next action, so it says resume all once everything is paused.
		if (!this.panel.downloadsModel.isPaused()) {
			this.panel.cancelButton.setText(LocalizedMessages.getString("DownloadsPane.ResumeAll"));
			this.panel.downloadsModel.refresh();
		} else {
			this.panel.cancelButton.setText(LocalizedMessages.getString("DownloadsPane.PauseAll"));
			this.panel.downloadsModel.resume();
		}

		// Pausing pauses every live transfer; resuming starts again each suspendable one (not a
		// finished download's row, whose start would open the file). Disposed items are skipped.
		final ArrayList<AbstractTransferItem> items = (ArrayList<AbstractTransferItem>) this.panel.downloadsModel.getRows(0);
		for (final AbstractTransferItem item : items) {
			if (!item.isDisposed()) {
				if (this.panel.downloadsModel.isPaused()) {
					item.pause();
				} else if (item.isSuspendable()) {
					try {
						item.start();
					} catch (FeedbackException e) {
						new FeedbackDialog(this.panel.table.getShell(), e).open();
					}
				}
			}
		}
		this.panel.updateButtonStates();
	}
}
