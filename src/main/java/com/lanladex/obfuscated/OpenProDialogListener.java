/*
 * On selection, builds a purchase info dialog from four localized strings (title, header title,
 * header subtitle and intro text). It then opens a BuyTradeDialog over the panel's shell, passing
 * false as its last argument.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenProDialogListener extends SelectionAdapter
{
	final ProPromoPanel parent;

	OpenProDialogListener(final ProPromoPanel proBanner)
	{
		parent = proBanner;
	}

	@Override
	public void widgetSelected(final SelectionEvent event)
	{
		final PurchaseInfoDialog upgrade = new PurchaseInfoDialog(
				LocalizedMessages.getString("BuyTradeFacade.Title"),
				LocalizedMessages
						.getString("BuyTradeFacade.GoPro.HeaderTitle"),
				LocalizedMessages
						.getString("BuyTradeFacade.GoPro.HeaderSubtitle"),
				LocalizedMessages
						.getString("BuyTradeDialog.Pro.Intro.TwoOptions"));
		new BuyTradeDialog(parent.getShell(), upgrade, false).open();
	}
}
