/*
 * On selection, calls remove on the transfer item stored as data in each live row of the pane's
 * table, then refreshes the pane's buttons.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class ClearTableListener extends SelectionAdapter {
  final DownloadsPane pane;

  ClearTableListener(DownloadsPane pane) {
    this.pane = pane;
  }
  @Override
  public void widgetSelected(SelectionEvent vE) {
    TableItem[] items = pane.table.getItems();
    for (TableItem item : items) {
      // Disposed rows are skipped because SWT throws when reading data from a disposed widget.
      if (item.isDisposed()) continue;
      ((AbstractTransferItem) item.getData()).remove();
    }
    pane.updateButtonStates();
  }
}
