// Preferences button of AccessControlPage: opens the preferences dialog on its first page.
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class PreferencesLinkListener extends SelectionAdapter {

	final AccessControlPage owner;
	private final Composite parent;

	PreferencesLinkListener(AccessControlPage owner, Composite composite) {
		this.owner = owner;
		this.parent = composite;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// When no user is logged in the click has no effect.
		try {
			PreferencesDialog.open(parent.getShell(), 0);
		} catch (NotLoggedInModelException e) {}
	}
}
