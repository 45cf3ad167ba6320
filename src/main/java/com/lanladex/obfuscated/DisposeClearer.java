package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Create the listener that clears the dialog when the Shell is disposed
 */
class DisposeClearer implements DisposeListener {
    final DialogOpener owner;

    DisposeClearer(DialogOpener dialogOpener) {
	this.owner = dialogOpener;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
	// Clearing the host's reference lets the next open create a new dialog instead of reusing a
	// disposed shell.
	owner.host.loginPanel = null;
    }
}
