/*
 * Rebuilds the downloads table of a DownloadsPane from its model and updates the pane's buttons.
 * run clears the rows and recreates them in the model's order for the current sort index. It keeps
 * earlier selections by matching row data, applies any pending selectedIndex, and then sets the
 * retry, pause/resume and share buttons.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.TableItem;

class TableRefreshTask implements Runnable {
	final DownloadsPane owner;

	TableRefreshTask(DownloadsPane pane) {
		owner = pane;
	}

	public void run() {
		if (owner.table == null || owner.table.isDisposed()) return;
		owner.lastUpdate = Clock.now();
		owner.refreshScheduled = false;

		TableItem[] selection = owner.table.getSelection();
		Set selectedItems = new HashSet();
		for (TableItem i : selection) {
			// Selections are remembered by their data objects, because removeAll below discards
			// the TableItems themselves.
			selectedItems.add((AbstractTransferItem) i.getData());
		}

		owner.table.removeAll();
		for (AbstractTransferItem item : (ArrayList<AbstractTransferItem>) owner.downloadsModel.getRows(owner.sortIndex)) {
			new TableRowView(owner.table, item);
			if (selectedItems.contains(item)) owner.table.select(owner.table.getItemCount() - 1);
		}
		if (owner.selectedIndex != -1) {
			// A pending index past the end selects the last row: index 7 with 5 rows selects row
			// 4. setSelection also replaces the reselection made above.
			if (owner.selectedIndex >= owner.table.getItemCount()) {
				owner.table.setSelection(owner.table.getItemCount() - 1);
			}
			else {
				owner.table.setSelection(owner.selectedIndex);
			}
			owner.selectedIndex = -1;
		}
		if (owner.retryButton != null) {
			owner.retryButton.setEnabled(false);
			for (TableItem item : owner.table.getItems()) {
				// The retry button is enabled as soon as one row is retryable, and stays disabled
				// for an empty table.
				if (((AbstractTransferItem) item.getData()).isRetryable()) {
					owner.retryButton.setEnabled(true);
					break;
				}
			}
		}

		if (owner.downloadsModel.isPaused()) {
			owner.cancelButton.setText(LocalizedMessages.getString("DownloadsPane.ResumeAll"));
		}
		else {
			owner.cancelButton.setText(LocalizedMessages.getString("DownloadsPane.PauseAll"));
		}
		if (owner.downloadsModel instanceof SyncManager) {
			SyncManager dm = (SyncManager) owner.downloadsModel;
			owner.shareButton.setText(dm.getToggleLabel());
		}
		else {
			// For any other model, the share button is enabled only when the table has rows.
			owner.shareButton.setEnabled(owner.table.getItemCount() > 0);
		}
	}
}
