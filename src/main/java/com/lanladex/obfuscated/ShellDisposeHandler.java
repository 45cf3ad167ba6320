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
     * Runs the dialog's deferred close once the watched shell is gone (ShellDisposeAdapter.run).
     */
    public void widgetDisposed(DisposeEvent e) {
        FacadeApplication.asyncExecWidget(this.owner.shell, this.owner);
    }
}
