/*
 * On mouse down in the owner's table, when at least one row is selected, the handler passes the
 * event, all rows and the selected row to the owner's check-click handling. Info-click handling
 * follows too when notifyItem is set.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.TableItem;

	class TableSelectionMouseAdapter extends MouseAdapter {
		final TableView owner;
		private final boolean notifyItem;

		TableSelectionMouseAdapter(TableView owner, boolean notifyItem) {
			super();
			this.owner = owner;
			this.notifyItem=notifyItem;
		}

		@Override
		public void mouseDown(final MouseEvent e) {
			TableItem[] allItems = owner.table.getItems();
			TableItem[] selectedItems = owner.table.getSelection();
			if (selectedItems.length > 0) {
				// With several rows selected only the first is used, and an empty selection does
				// nothing.
				TableItem selectedItem = selectedItems[0];
				owner.handleCheckClick(e, allItems, selectedItem);
				if (this.notifyItem){
					owner.handleInfoClick(e, selectedItem);
				}
			}
		}
	}
