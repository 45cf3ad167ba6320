package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// The task behind the backup folder panel (BackupPanel) of a main window: offered while the browsed folder is a backup folder; its table rows (SyncItemData) are the backups of that folder and of its child folders, its preview the folder's own backup.
public class BackupFolderLandingFacade extends BrowserTask implements ItemSource {

	/** The rows handed out so far, by their item, so that a row keeps its table listener. */
	private final Map rows = new HashMap();

	public BackupFolderLandingFacade(MainWindow mainWindow) {
		super(mainWindow);
	}

	/**
	 * The folder the main window browses, null when its context shows no folder.
	 */
	private ContextItem getFolder() {
		return getMainWindow().getContext().getCurrentContext().getDataItem();
	}

	/**
	 * The backup of the browsed folder, null when it has none.
	 */
	public SyncItem getCurrentFolder() {
		ContextItem folder = getFolder();
		if (folder == null) {
			return null;
		}
		try {
			return folder.getSyncEntry();
		} catch (ItemEmptyException e) {
			return null;
		}
	}

	/**
	 * The backups of the browsed folder and of its child folders; rows of backups no longer
	 * there are dropped.
	 */
	public synchronized Collection getItems() {
		List items = new ArrayList();
		SyncItem own = getCurrentFolder();
		if (own != null) {
			items.add(own);
		}
		ContextItem folder = getFolder();
		if (folder != null) {
			try {
				for (Iterator i = folder.listItems(false).iterator(); i.hasNext();) {
					Object child = i.next();
					if (child instanceof AbstractItem && ((AbstractItem) child).isBackupFolder()) {
						items.add(((AbstractItem) child).getSyncEntry());
					}
				}
			} catch (ItemEmptyException e) {
				// the children are not loaded yet: only the folder's own backup is listed
			}
		}
		List result = new ArrayList(items.size());
		Map current = new HashMap();
		for (Iterator i = items.iterator(); i.hasNext();) {
			SyncItem item = (SyncItem) i.next();
			SyncItemData row = (SyncItemData) rows.get(item);
			if (row == null) {
				row = new SyncItemData(item);
			}
			current.put(item, row);
			result.add(row);
		}
		rows.clear();
		rows.putAll(current);
		return result;
	}

	@Override
	public boolean isAvailable() {
		ContextItem folder = getFolder();
		return folder != null && folder.isBackupFolder();
	}

	@Override
	public String getMessage() {
		return LocalizedMessages.getString("BackupFolderLandingFacade.message");
	}
}
