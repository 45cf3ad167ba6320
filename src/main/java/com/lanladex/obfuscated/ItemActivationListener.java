package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Keyboard traversal on a preferences tab: the arrow keys move the selection to the previous or
 * next tab, the other traversals (tab, mnemonic, escape) keep their normal behaviour.
 */
class ItemActivationListener implements Listener {
	final ItemTitleCanvas owner;
	private final TabbedPanel host;

	ItemActivationListener(ItemTitleCanvas owner, TabbedPanel host) {
		this.owner = owner;
		this.host = host;
	}

	public void handleEvent(Event event) {
		switch (event.detail) {
		case SWT.TRAVERSE_ARROW_PREVIOUS:
			event.doit = false;
			host.selectPrevious();
			break;
		case SWT.TRAVERSE_ARROW_NEXT:
			event.doit = false;
			host.selectNext();
			break;
		default:
			event.doit = true;
		}
	}
}
