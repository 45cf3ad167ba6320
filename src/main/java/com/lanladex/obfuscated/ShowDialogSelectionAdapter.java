/*
 * On selection, asks the settings page for a view model and opens a ConnectionCheckDialog with it
 * on the parent's shell.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDialogSelectionAdapter extends SelectionAdapter {

  final TradePropertiesComposite parent;
  private final NatSettingsPage source;

  ShowDialogSelectionAdapter(TradePropertiesComposite parent, NatSettingsPage source) {
    this.parent = parent;
    this.source = source;
}

  @Override
  public void widgetSelected(SelectionEvent e) {
    // A new model is created on each click rather than reused between dialogs.
    FileLoader model = source.createViewModel();
    new ConnectionCheckDialog(parent.getShell(), model).open();
  }
}
