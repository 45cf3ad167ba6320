// Translation-thanks link of AboutDialog: opens a new mail to the address of the clicked link.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MailtoLinkListener extends SelectionAdapter {
	final AboutDialog owner;

	MailtoLinkListener(AboutDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		FacadeApplication.getService(IconCache.class).loadImage(owner.shell.getDisplay(), "mailto:" + e.text);
	}
}
