/*
 * Selection listener that starts an immediate sync through the owning page controller's business
 * logic whenever the widget is selected.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SettingsSelectionListener extends SelectionAdapter {
  final SettingsPage              owner;

  SettingsSelectionListener(SettingsPage p) {
    super();
    this.owner = p;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    SyncBusinessLogic bl = this.owner.controller.getBusinessLogic();
    bl.syncNow();
  }
}
