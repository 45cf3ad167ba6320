/*
 * Refreshes one MenuItemAction each time the DownloadsPane menu opens, so the item's state is
 * current when it is shown. Hiding the menu does nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

class MenuRefreshListener2 implements MenuListener {
    final DownloadsPane owner;
    private final MenuItemAction refreshable;

    MenuRefreshListener2(DownloadsPane parent, MenuItemAction refreshable) {
        this.owner = parent;
        this.refreshable = refreshable;
    }

    @Override // org.eclipse.swt.events.MenuListener
    public void menuHidden(MenuEvent e) {
    }

    @Override // org.eclipse.swt.events.MenuListener
    public void menuShown(MenuEvent e) {
        this.refreshable.refresh();
    }
}
