/*
 * On selection, closes the log window's shell and then disposes it, so the shell is released even
 * if a close listener cancels the close.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShellCloseListener extends SelectionAdapter {
	final LogWindow owner;

	ShellCloseListener(final LogWindow owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		this.owner.shell.close();
		this.owner.shell.dispose();
	}
}
