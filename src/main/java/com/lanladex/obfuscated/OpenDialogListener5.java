// ErrorDialog's contact-support box: support answers Pro accounts, so for others checking it opens the Pro purchase dialog instead.
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDialogListener5 extends SelectionAdapter {
	final ErrorDialog owner;

	OpenDialogListener5(ErrorDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (!owner.actionButton.getSelection() || owner.getErrorInfo().isPremium()) {
			return;
		}
		owner.actionButton.setSelection(false);
		final PurchaseInfoDialog upgrade = new PurchaseInfoDialog(
				LocalizedMessages.getString("BuyTradeFacade.Title"),
				LocalizedMessages.getString("BuyTradeFacade.GoPro.HeaderTitle"),
				LocalizedMessages.getString("BuyTradeFacade.GoPro.HeaderSubtitle"),
				LocalizedMessages.getString("BuyTradeDialog.Pro.Intro.TwoOptions"));
		new BuyTradeDialog(owner.getShell(), upgrade, false).open();
	}
}
