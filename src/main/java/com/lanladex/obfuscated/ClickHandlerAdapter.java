/*
 * Forwards each SWT selection event to the owning BrowserView, discarding the event object.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Adapter helper class for BrowserView
 * 
 */
class ClickHandlerAdapter extends SelectionAdapter {
	final BrowserView parentPanel;

	ClickHandlerAdapter(BrowserView savedSearchesPanel) {
		this.parentPanel = savedSearchesPanel;
	}

	/**
	 * Default-selection events keep SelectionAdapter's empty handling.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		this.parentPanel.handleSelection();
	}
}
