// Opens the text input of DialogHolder.showDialog on the display thread and waits until it is closed; the model then holds the text.
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class DialogOpener4 implements Runnable {
	final DialogHolder holder;

	private final Control control;

	private final MessageDialogModel model;

	DialogOpener4(DialogHolder holder, Control control, MessageDialogModel model) {
		this.holder = holder;
		this.control = control;
		this.model = model;
	}

	public void run() {
		MessageInputDialog dialog = new MessageInputDialog(holder.getShell(control), model);
		dialog.open();
		dialog.waitForClose();
	}
}
