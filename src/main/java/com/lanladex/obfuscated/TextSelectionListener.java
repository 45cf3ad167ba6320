/*
 * On selection, asks the IconCache service to load an image for the event text, on the display of
 * the owner's error link.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TextSelectionListener extends SelectionAdapter {
	final LoginPanel owner;

	TextSelectionListener(LoginPanel parent) {
		this.owner = parent;
	}

	public void widgetSelected(SelectionEvent e) {
		IconCache cacheservice = FacadeApplication
				.getService(IconCache.class);
		cacheservice.loadImage(owner.errorLink.getDisplay(), e.text);
	}
}
