/*
 * On selection, opens the preferences dialog on the parent's shell with argument 4; a
 * NotLoggedInModelException is caught and ignored, so the click then ends with nothing shown.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class ShellSelectionListener2 extends SelectionAdapter {
	
	final ExpiredStorageDialog owner;
	private final Composite parent;
	
	ShellSelectionListener2(ExpiredStorageDialog owner, Composite composite) {
		this.owner = owner;
		this.parent = composite;
	}
	
	@Override
	public void widgetSelected(SelectionEvent event) {
		try {
			PreferencesDialog.open(parent.getShell(), 4);
		} catch (NotLoggedInModelException e) {}
	}
}
