/*
 * Rebuilds a menu every time it is shown: it calls the host's dispose on the menu, then refills it
 * through a new MenuBuilder with null as the second argument.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {
    final ActionBundler actionMenuHost;
    private final Menu menu;

    MenuShownListener(ActionBundler actionMenuHost, Menu menu) {
        this.actionMenuHost = actionMenuHost;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent event) {
		actionMenuHost.dispose(menu);
		
		actionMenuHost.fillActionMenu(new MenuBuilder(menu), null);
	}	
}
