package com.lanladex.obfuscated;

import com.lanladex.facade.dialog.sync.ESyncOverviewColumn;
import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The row of a synchronized folder in a {@link SyncOverviewTree}, with one child row for each
 * computer that synchronizes it (each FolderEntry of the folder). The rows of the computers other
 * than this one are grayed.
 */
class SyncOverviewItem extends AbstractSyncTreeItem {

	/** The entries that have a child row. */
	private final List entries = new ArrayList();

	public SyncOverviewItem(SyncOverviewTree tree, ShareableItem folder) {
		super(tree, folder, false);
		update();
		getItem().setExpanded(true);
	}

	@Override
	protected ShareableItem getModel() {
		return (ShareableItem) super.getModel();
	}

	/**
	 * Adds a child row for each entry of the folder not shown yet, then redraws the row; rows of
	 * deleted entries take themselves out.
	 */
	public void update() {
		for (Iterator i = getModel().getEntries().iterator(); i.hasNext();) {
			FolderEntry entry = (FolderEntry) i.next();
			if (!entries.contains(entry)) {
				entries.add(entry);
				boolean onThisComputer = false;
				try {
					onThisComputer = entry.isOnThisComputer();
				} catch (ItemEmptyException e) {
					// an entry not loaded yet is shown as another computer's
				}
				new SyncInfoTreeElement(getTree(), this, entry, onThisComputer).refresh();
			}
		}
		refresh();
	}

	@Override
	protected String columnText(ESyncOverviewColumn column) {
		if (column == ESyncOverviewColumn.NAME) {
			return getModel().getNameOrDefault();
		}
		return ""; //$NON-NLS-1$
	}
}
