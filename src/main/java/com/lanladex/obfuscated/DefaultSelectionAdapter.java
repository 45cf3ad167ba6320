/*
 * Forwards a default selection on a widget to SelectionDialog.performDefaultAction.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Runs the owner's default action when a widget is default-selected. */
class DefaultSelectionAdapter extends SelectionAdapter {
	final SelectionDialog owner;

	DefaultSelectionAdapter(SelectionDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		try {
			owner.performDefaultAction();
		} catch (InterruptedException ex) {
			// Sets the interrupt flag again after the catch so code further up can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}
}
