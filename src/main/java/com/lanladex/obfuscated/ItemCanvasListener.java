package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Key listener of a preferences tab. SWT lets a canvas take the keyboard focus only when it has a
 * key listener; the keys themselves are handled as traversals by ItemActivationListener.
 */
class ItemCanvasListener implements Listener {
	final ItemTitleCanvas owner;

	ItemCanvasListener(ItemTitleCanvas owner) {
		this.owner = owner;
	}

	public void handleEvent(Event event) {
		// Accepting the key event is all that is needed for the canvas to stay focusable.
		event.doit = true;
	}
}
