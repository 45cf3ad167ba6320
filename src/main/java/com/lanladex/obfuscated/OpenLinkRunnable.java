package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Shows a dialog model's message in an information box over the given control; nothing is shown
 * once the control is disposed.
 */
class OpenLinkRunnable implements Runnable {
	final AbstractDialog owner;

	private final Control parent;

	private final String title;

	private final String message;

	OpenLinkRunnable(AbstractDialog owner, Control parent, String title, String message) {
		this.owner = owner;
		this.parent = parent;
		this.title = title;
		this.message = message;
	}

	public void run() {
		if (parent != null && parent.isDisposed()) {
			return;
		}
		MessageDialog2 box = new MessageDialog2(parent == null ? null : parent.getShell(), SWT.ICON_INFORMATION);
		box.setText(title);
		box.setMessage(message);
		box.open();
	}
}
