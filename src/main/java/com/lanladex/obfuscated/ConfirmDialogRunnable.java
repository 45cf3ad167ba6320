/*
 * Shows a yes/no question dialog on the shell that the DialogHolder supplies for the control,
 * using the given title and message. The answer goes into the first slot of the shared boolean
 * array, true only when Yes is picked. The array is how the result leaves run, since a Runnable
 * returns nothing.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

class ConfirmDialogRunnable implements Runnable {
	final DialogHolder parent;
	private final Control control;
	private final String title;
	private final String message;
	private final boolean[] result;

	ConfirmDialogRunnable(DialogHolder owner21, Control hostComposite, String string, String message, boolean[] hasFiles) {
		this.parent = owner21;
		this.control = hostComposite;
		this.title = string;
		this.message = message;
		this.result = hasFiles;
	}

	public void run() {
		MessageDialog2 messageBox = new MessageDialog2(parent.getShell(control), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		messageBox.setText(title);
		messageBox.setMessage(message);
		int choice = messageBox.open();
		result[0] = choice == SWT.YES;
	}
}
