/*
 * Runnable that opens a message dialog for a question on the control's shell. If the control is
 * already disposed, it turns off the question's apply-to-all setting and shows nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class ShowDialogIfAlive implements Runnable {
	final DialogHolder owner;
	private final Control control;
	private final Question dialog;

	ShowDialogIfAlive(DialogHolder holder, Control control, Question dialog) {
		this.owner = holder;
		this.control = control;
		this.dialog = dialog;
	}

	public void run() {
		if (control.isDisposed()) {
			dialog.setApplyToAll(false);
			return;
		}
		MessageDialog3 md = new MessageDialog3(dialog, control.getShell());
		md.open();
	}
}
