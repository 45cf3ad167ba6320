package com.lanladex.obfuscated;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * "Reset columns" in the header menu: puts back the default columns in their default order, which
 * syncColumns also saves, maps the sort indicator onto them and has every row filled again.
 */
class ColumnRefreshListener implements Listener {
	final ColumnHeaderMenuListener owner;

	ColumnRefreshListener(ColumnHeaderMenuListener owner) {
		this.owner = owner;
	}

	public void handleEvent(Event event) {
		owner.owner.columnOrder = new ArrayList(owner.owner.defaultColumns);
		owner.owner.syncColumns();
		owner.owner.updateSortIndicator();
		owner.owner.table.clearAll();
	}
}
