/*
 * SWT menu listener that refreshes its menu item action each time the menu is shown; hiding the
 * menu does nothing, and the downloads pane is only stored.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

class MenuRefreshListener implements MenuListener {

    private final MenuItemAction action;
    final DownloadsPane pane;

    MenuRefreshListener(DownloadsPane pane,
                        MenuItemAction action) {
        this.pane = pane;
        this.action = action;
    }

    public void menuHidden(MenuEvent e) {
    }

    public void menuShown(MenuEvent e) {
        action.refresh();
    }
}
