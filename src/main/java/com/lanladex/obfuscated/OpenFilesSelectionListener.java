/*
 * Selection listener for a downloads pane. For each selected row it hands the row's parent folder
 * path to IconCache.loadImage, then refreshes the pane's button states.
 */
package com.lanladex.obfuscated;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class OpenFilesSelectionListener extends SelectionAdapter {

	final DownloadsPane parent;

	OpenFilesSelectionListener(DownloadsPane parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		TableItem[] selection = parent.table.getSelection();
		int length = selection.length;
		for (int i = 0; i < length; i++) {
			TableItem item = selection[i];
			// Rows disposed since the selection was taken are skipped.
			if (!item.isDisposed()) {
				File parent1 = ((AbstractTransferItem)item.getData()).getParentFolder();
				// Rows with no parent folder are skipped.
				if (parent1 != null) {
					FacadeApplication.getService(IconCache.class).loadImage(parent.getDisplay(), parent1.getPath());
				}
			}
		}
		// Button states are refreshed even when no row was handled.
		parent.updateButtonStates();
	}

}
