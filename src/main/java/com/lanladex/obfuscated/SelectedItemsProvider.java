/*
 * Builds the items for the owner table's current selection by looking up each selected index in
 * the owner's row list. Indexes at or past the end of that list and null rows are skipped. The x
 * and y arguments are not used.
 */
package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;

class SelectedItemsProvider extends TreeItemProvider {
	final DetailsView owner;

	SelectedItemsProvider(final DetailsView owner, final Control tree) {
		super(tree);
		this.owner = owner;
	}

	@Override
	protected ViewFileItem[] getSelectedItems(final int x, final int y) {
		final int[] selectedItemIndexes = this.owner.table.getSelectionIndices();
		final List<ViewFileItem> selectedItems = new ArrayList<ViewFileItem>();
		final List rows = this.owner.getRows();
		final int[] indexArray;
		final int count = (indexArray = selectedItemIndexes).length;
		for (int i = 0; i < count; ++i) {
			final int selIx = indexArray[i];
			if (selIx < rows.size()) {
				final ItemEventHandler item = (ItemEventHandler) rows.get(selIx);
				if (item != null) {
					// The cast expects every non-null row to be a ViewFileItem; any other row type
					// throws ClassCastException here.
					selectedItems.add((ViewFileItem) item);
				}
			}
		}
		return selectedItems.toArray(new ViewFileItem[selectedItems.size()]);
	}
}
