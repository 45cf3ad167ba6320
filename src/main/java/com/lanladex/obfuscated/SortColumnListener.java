package com.lanladex.obfuscated;

import com.lanladex.common.facade.ESort;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Sorts by a column when its header is clicked; clicking the column already sorted by flips the
 * direction.
 */
class SortColumnListener implements Listener {
	final DetailsView owner;
	private final ESort sortOrder;

	SortColumnListener(DetailsView owner, ESort sortOrder) {
		this.owner = owner;
		this.sortOrder = sortOrder;
	}

	public void handleEvent(Event event) {
		if (owner.controller.getSortOrder() == sortOrder) {
			owner.controller.setSortOrder(sortOrder.toggle());
		} else {
			owner.controller.setSortOrder(sortOrder);
		}
	}
}
