package com.lanladex.obfuscated;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;

/**
 * Refreshes the menu item state each time the menu opens; hiding the menu does nothing.
 */
class MenuRefreshListener implements MenuListener {
	public void menuHidden(MenuEvent event) {
	}
	public void menuShown(MenuEvent event) {
		this.refresher.refresh();
	}
	private final MenuItemAction refresher;
	MenuRefreshListener(DownloadsPane owner, MenuItemAction refresher) {
		this.owner = owner;
		this.refresher = refresher;
	}
	final DownloadsPane owner;
}
