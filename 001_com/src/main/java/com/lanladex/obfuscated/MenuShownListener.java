package com.lanladex.obfuscated;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class MenuShownListener extends MenuAdapter {
    final ActionMenuBuilder actionMenuHost;
    private final Menu menu;

    MenuShownListener(ActionMenuBuilder actionMenuHost, Menu menu) {
        this.actionMenuHost = actionMenuHost;
		this.menu = menu;
	}

	@Override
	public void menuShown(MenuEvent event) {
		actionMenuHost.dispose(menu);
		
		actionMenuHost.fillActionMenu(new MenuModel(menu), null);
	}	
}
