package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Copies the state of the "don't show again" checkbox into the message's model on every toggle.
 */
class CheckboxSyncListener extends SelectionAdapter {
	final AgainInfoDialog owner;

	private final Button checkbox;

	CheckboxSyncListener(AgainInfoDialog owner, Button checkbox) {
		this.owner = owner;
		this.checkbox = checkbox;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		((CheckedMessageItem) owner.getController()).setChecked(checkbox.getSelection());
	}
}
