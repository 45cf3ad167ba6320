/*
 * A double-click does nothing while the status bar's settings link text is empty; otherwise it
 * opens the account page when the controller has an active transfer, and the transfer page when
 * not.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DoubleClickListener2 extends MouseAdapter {
	
	final StatusBar panel;
	
	DoubleClickListener2(StatusBar panel) {
		this.panel = panel;
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		if (!panel.settingsLink.getText().equals("")) {
			if (panel.controller.hasActiveTransfer())
				panel.openAccountPage();
			else
				panel.openTransferPage();
		}
	}
}
