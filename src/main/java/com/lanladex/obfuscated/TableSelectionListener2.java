/*
 * Starts every selected transfer in the downloads table when the selection fires, then refreshes
 * the button states. A FeedbackException from any start stops the loop, skips the refresh and
 * opens a FeedbackDialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class TableSelectionListener2 extends SelectionAdapter {
	final DownloadsPane view;
	
	TableSelectionListener2(DownloadsPane downloadListControl) {
		view = downloadListControl;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		try {
			TableItem [] selection = view.table.getSelection();
			for (int i = 0, n = selection.length; i < n; i++) {
				// Each selected row's data must be an AbstractTransferItem, otherwise the cast
				// throws.
				AbstractTransferItem item = (AbstractTransferItem)selection[i].getData();
				item.start();
			}
			view.updateButtonStates();
		} catch (FeedbackException e) {
			new FeedbackDialog(view.table.getShell(), e).open();
		}
	}
}
