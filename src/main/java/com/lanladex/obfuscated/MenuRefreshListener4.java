/*
 * Calls refresh on its MenuItemAction every time the menu is shown, not just once at creation.
 * Hiding the menu does nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

/**
 * Refreshes a {@link MenuItemAction} when the menu is shown.
 */
class MenuRefreshListener4 implements MenuListener {

    final DownloadsPane owner;

    private final MenuItemAction refreshable;

    MenuRefreshListener4(final DownloadsPane owner, final MenuItemAction refreshable) {
        this.owner = owner;
        this.refreshable = refreshable;
    }

    public void menuHidden(final MenuEvent me) {
    }

    public void menuShown(final MenuEvent me) {
        refreshable.refresh();
    }
}
