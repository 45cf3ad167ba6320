package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Shell;

// A press on the pro image of a LinkPopup opens the pro features page, as its "pro" link does.
class GoProMouseListener extends MouseAdapter {
	final LinkPopup popup;
	private final Shell shell;

	GoProMouseListener(LinkPopup popup, Shell shell) {
		this.popup = popup;
		this.shell = shell;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		popup.model.handleAction(shell, "pro");
	}
}
