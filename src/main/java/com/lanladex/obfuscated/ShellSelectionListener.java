/*
 * On selection, opens the preferences dialog on the owner's shell, passing 3. A
 * NotLoggedInModelException from open is caught and ignored.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShellSelectionListener extends SelectionAdapter {
	
	final BuyTradeDialog owner;
	
	ShellSelectionListener(BuyTradeDialog buyTradeDialog) {
		this.owner = buyTradeDialog;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		try {
			PreferencesDialog.open(owner.getShell(), 3);
		} catch (NotLoggedInModelException pe2) {}
	}
}
