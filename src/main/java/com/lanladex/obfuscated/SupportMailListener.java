package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens a new mail to the address of the clicked link in the user's mail program.
 */
class SupportMailListener extends SelectionAdapter {
	final PromocodeFeedbackDialog owner;

	SupportMailListener(PromocodeFeedbackDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		FacadeApplication.getService(IconCache.class).loadImage(owner.getDisplay(), "mailto:" + e.text);
	}
}
