package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Installed by DetailsView on its message links in mode 1: the pointer turns into a hand while over the link and back when it leaves.
class LinkCursorHandler implements Listener {
	final DetailsView owner;
	private final Control control;

	LinkCursorHandler(DetailsView owner, Control control) {
		this.owner = owner;
		this.control = control;
		control.addListener(SWT.MouseEnter, this);
		control.addListener(SWT.MouseExit, this);
	}

	/**
	 * The hand is a system cursor, so nothing needs to be disposed with the control.
	 */
	public void handleEvent(Event event) {
		if (!control.isDisposed()) {
			control.setCursor(event.type == SWT.MouseEnter ? control.getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
		}
	}
}
