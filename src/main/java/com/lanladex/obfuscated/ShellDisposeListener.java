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
        // window closed during shutdown does not start a second one, and unless the GUI's launch
        // failed (AppState.markFailed) and closes it: that failure is the one reported.
        if(AppState.getInstance().isRunning() && !AppState.getStateFlag())
            FacadeApplication.tryShutdown(false);
    }

    final BrowserWindow owner;
}
