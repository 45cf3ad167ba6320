package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// Resize listener of SummaryPanel3: its gradient background image is drawn for the client size, so it is made again at every resize.
class AutoHideListener implements Listener {
	final SummaryPanel3 owner;

	AutoHideListener(SummaryPanel3 owner) {
		this.owner = owner;
	}

	public void handleEvent(Event event) {
		if (!owner.isDisposed()) {
			owner.updateBackgroundImage();
		}
	}
}
