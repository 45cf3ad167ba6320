package com.lanladex.obfuscated;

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

		// Every live transfer is paused in both branches, even when resuming; disposed items are
		// skipped.
		final ArrayList<AbstractTransferItem> items = (ArrayList<AbstractTransferItem>) this.panel.downloadsModel.getRows(0);
		for (final AbstractTransferItem item : items) {
			if (!item.isDisposed()) {
				item.pause();
			}
		}
		this.panel.updateButtonStates();
	}
}
