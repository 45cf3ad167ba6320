/*
 * Runnable that, when run, gets a shell for the parent control from the holder and opens a
 * ShellDisposeAdapter on it with the given dialog parameters.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class OpenDialogRunnable implements Runnable {
	final DialogHolder facade;
	private final Control parentControl;
	private final DialogParams dialogData;

	OpenDialogRunnable(DialogHolder facade, Control parentControl, DialogParams dialogData) {
		this.facade = facade;
		this.parentControl = parentControl;
		this.dialogData = dialogData;
	}

	public void run() {
		new ShellDisposeAdapter(facade.getShell(parentControl),
				dialogData).open();
	}

}
