/*
 * On mouse down, asks the status bar's controller to create a spacer for the shell of the bar's
 * root widget.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ShellMenuListener extends MouseAdapter {
	final StatusBar parent;

	ShellMenuListener(StatusBar statusbar) {
		super();
		parent = statusbar;
	}

	@Override
	public void mouseDown(MouseEvent mouseevent) {
		parent.controller.createSpacer(parent.root.getShell());
	}
}
