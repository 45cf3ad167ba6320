/*
 * SWT listener that moves keyboard focus to whichever control raised the event; the event's widget
 * must be a Control or the cast fails.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ControlFocusListener implements Listener {
	final FileDetailsPane owner;

	ControlFocusListener(FileDetailsPane owner) {
		this.owner = owner;
	}

	public void handleEvent(Event event) {
		((Control) event.widget).setFocus();
	}
}
