/*
 * Binds one table row to its sync item data. Disposal follows the row, the control is always the
 * owner's table, and a refresh asks the owner to update that row from the data.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class TableItemAction implements ControlHolder {
	final SyncOverviewTable owner;
	private final TableItem item;
	private final SyncItemData action;

	TableItemAction(final SyncOverviewTable owner,
			final TableItem item,
			final SyncItemData action) {
		this.owner = owner;
		this.item = item;
		this.action = action;
	}

	public boolean isDisposed() {
		return item.isDisposed();
	}

	public Control getControl() {
		return owner.table;
	}

	public void refreshContent() {
		owner.updateRow(item, action);
	}
}
