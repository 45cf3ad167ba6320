package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sends a selection of the status link on to the owning dialog's progress model.
 */
class ButtonSelectionHandler extends SelectionAdapter {
	ButtonSelectionHandler(ShellDisposeAdapter dialog) {
		this.parent = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.parent.progressModel.openTarget();
	}

	final ShellDisposeAdapter parent;
}
