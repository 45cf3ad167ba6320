/*
 * When the SWT Link it listens to is selected, asks the IconCache service to load an image for the
 * link's display, using the text carried by the selection event.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

class LinkSelectionListener extends SelectionAdapter {
	LinkSelectionListener(LanStatusPage lanStatusPage, Link lin) {
		this.owner = lanStatusPage;
		this.link = lin;
	}

	final LanStatusPage owner;
	private final Link link;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
	 * .events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		FacadeApplication
				.getService(IconCache.class)
				.loadImage(link.getDisplay(), e.text);

	}
}
