/*
 * Calls the panel's handleSelection on each SWT widget selection; default selection keeps
 * SelectionAdapter's empty handler, so it does nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

 class SelectionHandler5 extends SelectionAdapter {
	
	final BrowserView owner;
	
	SelectionHandler5(BrowserView panel) {
		this.owner = panel;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// Every selection goes to the panel.
		owner.handleSelection();
	}
}
