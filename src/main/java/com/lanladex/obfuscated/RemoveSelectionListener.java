/*
 * Removes the item behind every selected download row, skipping rows already disposed, then
 * updates the owner's button states.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

class RemoveSelectionListener extends SelectionAdapter
{
	final DownloadsPane owner;

	RemoveSelectionListener(DownloadsPane owner)
	{
		this.owner = owner;
	}

	public void widgetSelected(SelectionEvent e)
	{
		// Stored before anything is removed, so it records the selection as it was when the click
		// happened.
		owner.selectedIndex = owner.table.getSelectionIndex();
		TableItem[] selected = owner.table.getSelection();
		for (TableItem tableItem : selected)
		{
			if (!tableItem.isDisposed()) // a selected item may already be disposed
			{
				((AbstractTransferItem) tableItem.getData()).remove();
			}
		}
		owner.updateButtonStates();
	}
}
