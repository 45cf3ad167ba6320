package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;

// One row of the backup overview table (SyncOverviewTable): its SyncItem, and the row view redrawn when the item reports a change.
public class SyncItemData extends DefaultItemHandler implements MetaEventListener {

	private final SyncItem syncItem;

	public SyncItemData(SyncItem syncItem) {
		this.syncItem = syncItem;
		syncItem.getListeners().addWeak(this);
	}

	public SyncItem getSyncItem() {
		return syncItem;
	}

	/**
	 * The table row showing this item; a new row replaces the one before it.
	 */
	public void addListener(ControlHolder row) {
		replaceListener(row);
	}

	public void onEvent(ElementHolder element, EEventType type, Object data) {
		scheduleRefresh();
	}

	/**
	 * Rows are equal when they show the same item, so that an unchanged list is not rebuilt.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof SyncItemData && ((SyncItemData) obj).syncItem.equals(syncItem);
	}

	@Override
	public int hashCode() {
		return syncItem.hashCode();
	}
}
