/*
 * Handles a selection by opening a purchase info dialog over the shell of the status bar's root.
 * The dialog gets a localized title, heading and intro text, and its third text argument is empty.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GetMoreListener extends SelectionAdapter {
	GetMoreListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	final StatusBar statusBar;

	@Override
	public void widgetSelected(SelectionEvent event)
	{
		FacadeApplication.getMainWindow().showDialog(statusBar.root.getShell(), new PurchaseInfoDialog(LocalizedMessages.getString("BuyTradeFacade.Title"), LocalizedMessages.getString("BuyTradeDialog.GetMore.Title"), "", LocalizedMessages.getString("BuyTradeDialog.GetMore.Intro")), true);
	}
}
