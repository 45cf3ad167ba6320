/*
 * Refreshes a download pane's menu content each time the menu is shown, so its entries are rebuilt
 * on every opening and nothing happens when it closes.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

class MenuRefreshListener3 implements MenuListener {
    final DownloadsPane owner;
    private final MenuItemAction menuContent;

    MenuRefreshListener3(DownloadsPane pane, MenuItemAction menuContentProvider) {
        this.owner = pane;
        this.menuContent = menuContentProvider;
    }

    public void menuHidden(MenuEvent e) {
    }

    /**
     * Runs on every show, so the menu reflects current state rather than the state when it was
     * built.
     */
    public void menuShown(MenuEvent e) {
        this.menuContent.refresh();
    }
}
