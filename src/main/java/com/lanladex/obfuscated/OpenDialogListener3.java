package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the proxy settings dialog when selected and refreshes the owner composite afterwards.
 */
class OpenDialogListener3 extends SelectionAdapter {
   
   /*synthetic*/ final TradePropertiesComposite owner;
   
   private final NatSettingsPage dialogSource;

   OpenDialogListener3(TradePropertiesComposite tradePropertiesComposite, NatSettingsPage natSettingsPage) {
      super();
      owner = tradePropertiesComposite;
      dialogSource = natSettingsPage;
   }

   @Override
   public void widgetSelected(SelectionEvent se) {
      InternetProxyPropertiesFacade settings = dialogSource.getStatusView();
      ProxySettingsDialog dialog = new ProxySettingsDialog(owner.getShell(), settings);
      // Blocks until the dialog closes, then disposes the dialog and refreshes the owner.
      dialog.open();
      dialog.dispose();
      owner.refreshContent();
   }
}
