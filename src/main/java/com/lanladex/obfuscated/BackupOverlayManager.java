package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// The model of the backup overview (SyncOverviewPanel): one SyncItemData row per backup of the account, the overview's icon and main window.
public class BackupOverlayManager extends DefaultItemHandler implements ItemSource {

	private final MainWindow mainWindow;
	/** The rows handed out so far, by their item, so that a row keeps its table listener. */
	private final Map rows = new HashMap();
	/** The backup selected in the overview's table, null before the first selection. */
	private volatile SyncItem selectedItem;

	public BackupOverlayManager(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public MainWindow getMainWindow() {
		return mainWindow;
	}

	public Sprite getIcon() {
		return new ImageLoader3("folder/Backup_overlay.png");
	}

	/**
	 * The panel is the view of this model, which fireChanged reaches.
	 */
	public void addUpdateListener(UpdateListener listener) {
		setListener(listener);
	}

	public void setSelectedItem(SyncItem item) {
		selectedItem = item;
	}

	public int size() {
		return getItems().size();
	}

	/**
	 * The backups the sync controller currently knows; rows of backups gone from it are dropped.
	 */
	public synchronized Collection getItems() {
		List active = ClientSession2.getClientSession().getContactService().getActiveItems();
		List result = new ArrayList(active.size());
		Map current = new HashMap();
		for (Iterator i = active.iterator(); i.hasNext();) {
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

}
