/*
 * Forwards every selection event from the widget to the dialog's selectContact method; the event
 * object itself is not used.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener extends SelectionAdapter {

	final ContactDialog2 dialog;
	
	ActionSelectionListener(ContactDialog2 contactDialog) {
		dialog = contactDialog;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.selectContact();
	}
}
