/*
 * When the popup loses focus, this schedules a ShellCloser on the popup shell's display to run 200
 * milliseconds later instead of closing it at once.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusLostListener extends FocusAdapter {

	final InfoPopup popup;
	
	FocusLostListener(InfoPopup infoPopup) {
		popup = infoPopup;
	}
	
	@Override
	public void focusLost(FocusEvent e) {
		popup.shell.getDisplay().timerExec(200, new ShellCloser(this));
	}
}
