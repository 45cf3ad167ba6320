package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Shows the selected transfer's item in the browser; the button is enabled for a single row only.
 */
class ShowInLanladexSelectionListener extends SelectionAdapter {
	final DownloadsPane pane;

	ShowInLanladexSelectionListener(DownloadsPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		TableItem[] selection = pane.table.getSelection();
		if (selection.length == 1 && !selection[0].isDisposed()) {
			((AbstractTransferItem) selection[0].getData()).getItemNode().openHome();
		}
		pane.updateButtonStates();
	}
}
