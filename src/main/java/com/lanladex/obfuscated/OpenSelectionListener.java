/*
 * On selection, asks the IconCache service to load the upgrade link image for the owning dialog's
 * display.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectionListener extends SelectionAdapter {
    final BuyTradeDialog owner;
    
    OpenSelectionListener(BuyTradeDialog dialog) {
    super();

    owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
      IconCache cache = FacadeApplication.getService(IconCache.class);
      cache.loadImage(owner.getDisplay(), ButtonImages.getUpgradeLink());
    }
  }
