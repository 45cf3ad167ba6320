/*
 * On any mouse press, asks the status bar's controller to activate the shell that contains the
 * status bar's root control.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ShellActivationAdapter extends MouseAdapter {
	final StatusBar owner;

	ShellActivationAdapter(StatusBar statusbar) {
		super();
		owner = statusbar;
	}

	public void mouseDown(MouseEvent e) {
		owner.controller.activateShell(owner.root.getShell());
	}
}
