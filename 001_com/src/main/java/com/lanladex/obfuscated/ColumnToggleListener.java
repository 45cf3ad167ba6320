package com.lanladex.obfuscated;

import com.lanladex.common.facade.EProperty;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Menu check handler that shows or hides a search-result property column and saves the new visible
 * set.
 */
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
      owner.owner.visibleProperties.add(property);
      ClientSession2.getSearchResultsRoot().getSettings().setVisibleProperties(owner.owner.visibleProperties);
      owner.owner.updateColumns();
      // Setting the same sort column again lets the owner map it onto the rebuilt columns.
      final int newPosition = owner.owner.getSortColumn();
      owner.owner.setSortColumn(newPosition);
      owner.owner.refreshHeader();
      // Only a newly shown column needs its cells cleared, so the new property gets filled in for
      // every row.
      owner.owner.table.clearAll();
    } else {
      owner.owner.visibleProperties.remove(property);
      ClientSession2.getSearchResultsRoot().getSettings().setVisibleProperties(owner.owner.visibleProperties);
      owner.owner.updateColumns();
      final int newPosition = owner.owner.getSortColumn();
      owner.owner.setSortColumn(newPosition);
      owner.owner.refreshHeader();
    }
  }
}
