/*
 * Handles a check menu item that shows or hides one table column. It adds the property to the
 * owner's column order or removes it, then resyncs the columns and the sort indicator.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

class ColumnToggleListener implements Listener {
  ColumnToggleListener(final ColumnHeaderMenuListener columnHeaderMenuListener, final MenuItem item,
      final EProperty property) {
    this.owner = columnHeaderMenuListener;
    this.menuItem = item;
    this.property = property;
  }

  final ColumnHeaderMenuListener owner;

  private final MenuItem menuItem;
  private final EProperty property;

  @Override
  public void handleEvent(final Event event) {
    if (menuItem.getSelection()) {
      owner.owner.columnOrder.add(property);
      // syncColumns rebuilds the columns and saves the order; the sort indicator is then mapped
      // onto the rebuilt columns.
      owner.owner.syncColumns();
      owner.owner.updateSortIndicator();
      // Clearing every item happens only when a column is shown. Hiding a column leaves the
      // existing items alone.
      owner.owner.table.clearAll();
    } else {
      owner.owner.columnOrder.remove(property);
      owner.owner.syncColumns();
      owner.owner.updateSortIndicator();
    }
  }
}
