/*
 * When a link is selected, asks the IconCache service to load an image from the event's text on
 * the host control's display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LinkSelectionListener5 extends SelectionAdapter {

	final SettingsPage host;

	LinkSelectionListener5(final SettingsPage host3) {
		host = host3;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		IconCache iconCache = FacadeApplication.getService(IconCache.class);
		iconCache.loadImage(host.control.getDisplay(), e.text);
	}

}
