package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ShellDisposeHandler implements DisposeListener {
    
    final ShellDisposeAdapter owner;

    ShellDisposeHandler(ShellDisposeAdapter pa) {
        super();
        this.owner = pa;
    }

    /**
     * Unregisters the shell once it is disposed, so the application drops it.
     */
    public void widgetDisposed(DisposeEvent e) {
        FacadeApplication.unregisterShell(this.owner.shell, this.owner);
    }
}
