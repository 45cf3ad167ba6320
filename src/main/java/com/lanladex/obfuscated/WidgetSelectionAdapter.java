package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Refreshes the dialog's buttons whenever its widget selection changes.
 */
class WidgetSelectionAdapter extends SelectionAdapter {
	final ContactDialogComposite dsc;
	WidgetSelectionAdapter(ContactDialogComposite dsc) {
		super();
		this.dsc = dsc;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		dsc.updateButtons();
	}
}
