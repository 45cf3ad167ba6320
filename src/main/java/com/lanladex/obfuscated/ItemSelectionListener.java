// Selection of GridPanel's sync table: the selected entry becomes the panel's current one, its buttons and status follow it.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemSelectionListener extends SelectionAdapter {
	final GridPanel panel;

	ItemSelectionListener(GridPanel panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Each row carries the ElementHolder it shows; an empty selection clears the current one.
		ElementHolder selected = e.item == null ? null : (ElementHolder) e.item.getData();
		panel.currentSync = selected;
		panel.browserPane.setSelection(selected);
		panel.refreshStatus();
	}
}
