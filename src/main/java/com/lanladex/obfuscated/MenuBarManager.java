/*
 * Builds the shell's menu bar and keeps its drop-down menus current. The constructor registers
 * with the parent view, installs a bar menu on the shell, takes either the verbose or the regular
 * header and menu sets from the factory, and pairs each menu with the header at the same index.
 * Regular menus refresh one at a time as they open; refreshContent refreshes the whole set at
 * once.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Refreshes the menu bar on selection change.
 */
public class MenuBarManager implements ControlHolder, MenuListener
{

    private Menu menuBar;

    private MenuItem[] headers;

    private Menu[] menus;

    private ActionBundler menuFactory;

    private final Shell shell;

    public MenuBarManager(final Shell shell, final LibraryActionView parent, final ActionBundler menuFactory)
    {
        super();
        this.shell = shell;
        this.menuFactory = menuFactory;
        parent.setListener(this);
        this.menuBar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(this.menuBar);
        if (AppFlags.verbose)
        {
            this.headers = menuFactory.initCloudBoxHeaders(this.menuBar);
            this.menus = menuFactory.createCloudBoxMenues(this.menuBar.getShell(), null);
        }
        else
        {
            this.headers = menuFactory.initHeaders(this.menuBar);
            this.menus = menuFactory.createMenues(this.menuBar.getShell(), null);
        }

        // Pairs by index, so the factory must return at least as many headers as menus; menu i
        // opens under header i.
        for (int i = 0; i < this.menus.length; i++)
        {
            this.headers[i].setMenu(this.menus[i]);

            // Add the listener
            this.menus[i].addMenuListener(this);
        }

    }

    public void menuHidden(final MenuEvent e)
    {
        // Nothing to do when the menu is hidden

    }

    /**
     * Refreshes only in non-verbose mode; verbose menus refresh through refreshContent.
     */
    public void menuShown(final MenuEvent e)
    {
        if (!AppFlags.verbose)
        {
            final Menu menu = (Menu) e.widget;
            this.menuFactory.refreshMenu(menu, null);
        }

    }

    public void refreshContent()
    {
        try
        {
            if (AppFlags.verbose)
                menuFactory.refreshCloudBoxMenues(this.menus, null);
            else
                menuFactory.refreshScopeDependentMenues(this.menus, null);
        }
        catch (SWTException e)
        {
            // A refresh that reaches widgets already disposed is ignored; any other SWT error
            // propagates.
            if (e.code != SWT.ERROR_WIDGET_DISPOSED)
            {
                throw e;
            }
        }
    }

    public boolean isDisposed()
    {
        return this.menuBar.isDisposed();
    }

    /**
     * Returns the shell, not the menu bar, as the control this holder stands for.
     */
    public Control getControl()
    {
        return this.shell;
    }

}
