/*
 * On selection, builds an InviteController from the account settings and shows it through the main
 * window over the dialog's shell.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDialogSelectionListener extends SelectionAdapter {
	final BuyTradeDialog dialog;

	OpenDialogSelectionListener(BuyTradeDialog parent) {
		this.dialog = parent;
	}

	public void widgetSelected(SelectionEvent e) {
		try {
			// getAccountSettings throws InterruptedException undeclared; this lets it be caught
			if (false) {
				throw (InterruptedException) null;
			}
			InviteController c = new InviteController(
					ElementFacade.getAccountSettings());
			FacadeApplication.getMainWindow().showInvite(dialog.getShell(), c);
		} catch (ItemEmptyException e1) {
		} catch (InterruptedException e2) {
			// An interrupt only restores the flag; an ItemEmptyException is ignored, so nothing is
			// shown.
			Thread.currentThread().interrupt();
		}
	}
}
