/*
 * A file item view that is refreshed by events. THUMBNAIL_CHANGED and GENERAL rebuild its actions
 * and then fall through to the default branch, which passes every event type except
 * PREVIEW_CHANGED on to the host. PREVIEW_CHANGED is dropped. Its image comes from IconProvider
 * for the entry, and its action list is empty.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

public class ItemEventHandler extends ViewFileItem {

	/**
	 * A plain AbstractItem is wrapped in WrappedItem so both constructors hand the superclass the
	 * same kind of entry.
	 */
	public ItemEventHandler(EventSink2 parent, AbstractItem entry, TreeNode2 cache) {
		super(parent, new WrappedItem(entry), cache);
	}

	public ItemEventHandler(EventSink2 parent, AbstractItem2 entry2, TreeNode2 cache) {
		super(parent, entry2, cache);
	}

	public void onEvent(ElementHolder sender, EEventType type, Object info) {
		switch (type) {
		case THUMBNAIL_CHANGED:
		case GENERAL:
			refreshActions();
		default:
			getHost().dispatchEvent(this, type);
			return;
		case PREVIEW_CHANGED:
			return;
		}
	}

	protected Sprite createCacheSource() throws ItemEmptyException {
		return IconProvider.getIcon(getEntry());
	}

	protected LazyImageItem[] createActions() {
		return new LazyImageItem[0];
	}
}
