/*
 * Activates the transfer item of each selected table row that is not disposed, then refreshes the
 * pane's buttons.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class TableSelectionListener3 extends SelectionAdapter {
	final DownloadsPane owner;

	TableSelectionListener3(DownloadsPane pane) {
		owner = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		for (TableItem item : owner.table.getSelection()) {
			// Each row's data must be an AbstractTransferItem, or the cast fails.
			if (!item.isDisposed())
				((AbstractTransferItem)item.getData()).activate();
			}
		owner.updateButtonStates();
	}
}
