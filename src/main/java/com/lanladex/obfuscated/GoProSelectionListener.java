/*
 * Handles the upgrade action. If the context says a trial is available, it opens the trial offer;
 * otherwise it opens the purchase dialog with localized title, header and intro texts.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GoProSelectionListener extends SelectionAdapter {
  final BackupSyncPanel panel;
  
  GoProSelectionListener(BackupSyncPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public void widgetSelected(SelectionEvent vE) {
    if (panel.context.isTrialAvailable()) {
      final TrialDialog trialDialog = new TrialDialog();
      new TrialOfferDialog(panel.getShell(), trialDialog).open();
      // Returning here means the purchase dialog appears only when no trial is offered.
      return;
    } 
    final PurchaseInfoDialog pro = new PurchaseInfoDialog(
        LocalizedMessages.getString("BuyTradeFacade.GoPro.Title"),
        LocalizedMessages.getString("BuyTradeFacade.GoPro.HeaderTitle"),
        LocalizedMessages.getString("BuyTradeFacade.GoPro.HeaderSubtitle"),
        LocalizedMessages.getString("BuyTradeDialog.Pro.Intro.TwoOptions"));
    new BuyTradeDialog(panel.getShell(), pro, false).open();
  }
}
