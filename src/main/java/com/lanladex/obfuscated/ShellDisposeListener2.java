// Watches the error dialog of ShellDisposeAdapter: once it is closed, a close deferred while it was open runs (ShellDisposeAdapter.run).
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ShellDisposeListener2 implements DisposeListener {

	final ShellDisposeAdapter owner;

	ShellDisposeListener2(ShellDisposeAdapter owner) {
		this.owner = owner;
	}

	public void widgetDisposed(DisposeEvent e) {
		// Deferred like onDone, so run sees the error dialog as gone.
		FacadeApplication.asyncExecWidget(owner.shell, owner);
	}
}
