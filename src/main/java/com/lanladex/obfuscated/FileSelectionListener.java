package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Passes the rows selected in the details table to the controller; a double click or Enter opens
 * them.
 */
class FileSelectionListener extends SelectionAdapter {
	final DetailsView owner;

	FileSelectionListener(DetailsView owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		final int[] indices = owner.table.getSelectionIndices();
		final List rows = owner.getRows();
		final List selected = new ArrayList();
		for (int idx : indices) {
			// Separator rows are null and indices past the row list have no item; both are left
			// out.
			if (idx < rows.size() && rows.get(idx) != null) {
				selected.add(rows.get(idx));
			}
		}
		owner.controller.setSelection((ViewFileItem[]) selected.toArray(new ViewFileItem[selected.size()]));
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		owner.openSelection();
	}
}
