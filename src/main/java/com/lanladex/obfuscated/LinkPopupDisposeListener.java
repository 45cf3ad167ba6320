package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

// Detaches a disposed LinkPopup from its model and gives back the model's icons.
class LinkPopupDisposeListener implements DisposeListener {
	final LinkPopup popup;

	LinkPopupDisposeListener(LinkPopup popup) {
		this.popup = popup;
	}

	public void widgetDisposed(DisposeEvent e) {
		popup.model.dispose();
	}
}
