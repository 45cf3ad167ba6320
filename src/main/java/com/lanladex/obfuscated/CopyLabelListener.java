/*
 * Passes the label's display and current text to AbstractCopyAction.copyText whenever the control
 * this listener is attached to is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyLabelListener extends SelectionAdapter {
	private final CLabel label;
	final AccessControlPage owner;

	CopyLabelListener(AccessControlPage page, CLabel label2) {
		super();
		owner = page;
		label = label2;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		AbstractCopyAction.copyText(label.getDisplay(), label.getText());
	}

}
