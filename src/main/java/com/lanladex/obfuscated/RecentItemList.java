package com.lanladex.obfuscated;

import java.util.List;

// The list of recently viewed items RecentItemsContext adds to its folder's lists; its parent is the context of all recent items of that folder's owner.
class RecentItemList extends ItemList3 {
	final RecentItemsContext owner;

	RecentItemList(RecentItemsContext owner, String title, List items, boolean visible) {
		super(title, items, visible);
		this.owner = owner;
	}

	/**
	 * The list shows only the latest items; its parent lists them all.
	 */
	@Override
	public boolean isRoot() {
		return true;
	}

	/**
	 * A new context of all recent items of the element on every call.
	 */
	@Override
	public FileContext getParent() {
		return new RecentItemsSearchContext((AbstractElementItem) owner.getDataItem(), owner.getPerspective());
	}
}
