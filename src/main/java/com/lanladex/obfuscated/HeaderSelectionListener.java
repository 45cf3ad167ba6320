package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Follows the selection of the transfer table, so the buttons reflect the selected rows.
 */
class HeaderSelectionListener extends SelectionAdapter {
	final DownloadsPane pane;

	HeaderSelectionListener(DownloadsPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		pane.updateButtonStates();
	}
}
