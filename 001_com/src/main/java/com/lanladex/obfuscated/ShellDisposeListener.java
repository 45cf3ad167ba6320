package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ShellDisposeListener implements DisposeListener
{
    ShellDisposeListener(BrowserWindow browserwindow)
    {
        super();
        owner = browserwindow;
    }

    public void widgetDisposed(DisposeEvent disposeevent)
    {
        // Disposing the window triggers a shutdown attempt unless one is already in progress, so a
        // window closed during shutdown does not start a second one.
        if(AppState.getInstance().isRunning())
            FacadeApplication.tryShutdown(false);
    }

    final BrowserWindow owner;
}
