// Buy button of ExpiredStorageDialog: opens the same buy page as BuyTradeDialog's buy button (OpenSelectionListener).
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WidgetSelectionListener extends SelectionAdapter {
  final ExpiredStorageDialog owner;

  WidgetSelectionListener(ExpiredStorageDialog dialog) {
    owner = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    IconCache cache = FacadeApplication.getService(IconCache.class);
    cache.loadImage(owner.getDisplay(), ButtonImages.getUpgradeLink());
  }
}
