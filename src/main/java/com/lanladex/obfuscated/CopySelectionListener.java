/*
 * Selection handler that selects all text in the owner's firstTextField and then copies it, since
 * copy takes only the current selection.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopySelectionListener extends SelectionAdapter {
  final BackupDetailsPanel owner;

  CopySelectionListener(BackupDetailsPanel owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    this.owner.firstTextField.selectAll();
    this.owner.firstTextField.copy();
  }

}
