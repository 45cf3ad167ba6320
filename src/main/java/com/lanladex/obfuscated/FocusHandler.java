/*
 * Mirrors the pane's focus state: gaining focus activates the item view and marks the model's
 * focus target active, losing focus undoes both, and either way the pane is refreshed.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusHandler implements FocusListener {
	final ItemsPane owner;

	FocusHandler(final ItemsPane itemsPane) {
		owner = itemsPane;
	}

	@Override
	public void focusGained(final FocusEvent e) {
		owner.itemView.activate();
		owner.model.getFocusTarget().setActive(true);
		owner.refresh();
	}

	@Override
	public void focusLost(final FocusEvent e) {
		owner.itemView.deactivate();
		owner.model.getFocusTarget().setActive(false);
		owner.refresh();
	}
}
