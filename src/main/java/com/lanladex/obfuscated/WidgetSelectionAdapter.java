/*
 * Forwards every widget selection event to the owning ContactDialogComposite by calling its
 * updateButtons.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WidgetSelectionAdapter extends SelectionAdapter {
	final ContactDialogComposite dialog;
	WidgetSelectionAdapter(ContactDialogComposite dsc) {
		super();
		this.dialog = dsc;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.updateButtons();
	}
}
