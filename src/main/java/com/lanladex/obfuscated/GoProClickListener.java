/*
 * Opens a buy dialog filled with the GoPro message strings when the welcome overlay receives a
 * mouse press.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class GoProClickListener extends MouseAdapter {
    final WelcomeOverlay parent;

    GoProClickListener(WelcomeOverlay welcomeOverlay) {
        super();
        parent = welcomeOverlay;
    }

    /**
     * Each press builds a new info object and a new dialog parented to the overlay's shell, then
     * opens it.
     */
    @Override
    public void mouseDown(MouseEvent event) {
        PurchaseInfoDialog rld = new PurchaseInfoDialog(
            LocalizedMessages.getString("BuyTradeFacade.GoPro.Title"),
            LocalizedMessages.getString("BuyTradeFacade.GoPro.HeaderTitle"),
            LocalizedMessages.getString("BuyTradeFacade.GoPro.HeaderSubtitle"),
            LocalizedMessages.getString("BuyTradeDialog.Pro.Intro.TwoOptions"));
        BuyTradeDialog btd = new BuyTradeDialog(parent.getShell(), rld, false);
        btd.open();
    }
}
