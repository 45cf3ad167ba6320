package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

/**
 * Disposes the header and context menus of the details table when the table is disposed.
 */
class MenuDisposeListener implements DisposeListener
{
    final DetailsView owner;
    private final Menu headerMenu;
    private final Menu rootMenu;

    MenuDisposeListener(DetailsView owner, Menu headerMenu, Menu rootMenu)
    {
        this.owner = owner;
        this.headerMenu = headerMenu;
        this.rootMenu = rootMenu;
    }

    public void widgetDisposed(DisposeEvent ev)
    {
        headerMenu.dispose();
        rootMenu.dispose();
    }
}
