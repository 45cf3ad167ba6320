package com.lanladex.obfuscated;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Fills a row of the virtual details table when SWT asks for it. A null row is the separator in
 * front of a group and shows the group of the row after it; every other row shows its item.
 */
class TableRowPopulator implements Listener {
	final DetailsView owner;

	TableRowPopulator(DetailsView owner) {
		this.owner = owner;
	}

	public void handleEvent(Event event) {
		final TableItem row = (TableItem) event.item;
		final int idx = owner.table.indexOf(row);
		final List rows = owner.getRows();
		// Remembered so a later partial clear knows which rows were filled.
		owner.dirtyRows.add(idx);
		final ViewFileItem entry = (ViewFileItem) rows.get(idx);
		if (entry != null) {
			owner.fillItemRow(row, (ItemEventHandler) entry);
		} else if (idx + 1 < rows.size() && rows.get(idx + 1) != null) {
			owner.fillGroupRow(row, (NodeViewFactory) ((ViewFileItem) rows.get(idx + 1)).getOwner());
		} else {
			owner.fillEmptyGroup(row);
		}
	}
}
