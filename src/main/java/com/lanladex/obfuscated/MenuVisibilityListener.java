/*
 * Ties a menu item to one SyncOverviewTable column. On each event the column's visibility is set
 * from the item's selection state, and then every table item is refreshed so the change appears.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

class MenuVisibilityListener implements Listener {
    final SyncOverviewTable owner;
    private final ColumnDescriptor target;
    private final MenuItem menuItem;

    MenuVisibilityListener(SyncOverviewTable parent, ColumnDescriptor column, MenuItem menuItem) {
        this.owner = parent;
        this.target = column;
        this.menuItem = menuItem;
    }

    @Override // org.eclipse.swt.widgets.Listener
    public void handleEvent(Event e) {
        this.target.setVisible(this.menuItem.getSelection());
        this.owner.refreshAllItems();
    }
}
