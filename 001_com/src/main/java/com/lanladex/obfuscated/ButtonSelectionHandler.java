package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sends a button selection on to the owning dialog's handler.
 */
class ButtonSelectionHandler extends SelectionAdapter {
	ButtonSelectionHandler(ShellDisposeAdapter dialog) {
		this.parent = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.parent.handler.handleSelection();
	}

	final ShellDisposeAdapter parent;
}
