// Support/FAQ link of ErrorDialog: opens the address of the clicked link in the browser.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowTextListener extends SelectionAdapter {
	final ErrorDialog owner;

	ShowTextListener(ErrorDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		FacadeApplication.getService(IconCache.class).loadImage(owner.getShell().getDisplay(), e.text);
	}
}
