package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Publishes the selection from the link page, which gives it a public link.
 */
class PublicLinkListener extends SelectionAdapter {
	final ShareDialog owner;

	PublicLinkListener(ShareDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.publish();
	}
}
