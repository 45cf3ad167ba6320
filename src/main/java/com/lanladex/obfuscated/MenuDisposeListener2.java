package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

/**
 * Disposes the given {@link Menu} when the watched widget is disposed.
 */
class MenuDisposeListener2 implements DisposeListener
{
    final SyncOverviewTable table;
    private final Menu menu;

    MenuDisposeListener2(SyncOverviewTable progressOverviewTable, Menu menu)
    {
        this.table = progressOverviewTable;
        this.menu = menu;
    }

    public void widgetDisposed(DisposeEvent ev)
    {
        // Only the menu is disposed; the table reference held here is not touched.
        menu.dispose();
    }
}
