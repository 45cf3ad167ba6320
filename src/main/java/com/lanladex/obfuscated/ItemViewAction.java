package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

/**
 * A view entry shown as a painted cell (icon, thumbnail or text row) in the items view. Its image
 * is the large icon of the entry, which is a thumbnail for accessible items.
 */
public class ItemViewAction extends ViewFileItem {

	/**
	 * Global switch read by the upload check and the item overlay; off unless set.
	 */
	public static boolean enabled = false;

	public ItemViewAction(EventSink2 sink, AbstractItem2 item, TreeNode2 node) {
		super(sink, item, node);
	}

	/**
	 * True for files of a viewable type, which get the larger preview cell.
	 */
	public boolean canView() {
		try {
			AbstractItem entry = this.getEntry();
			return entry instanceof FilePreview && ((FilePreview) entry).isViewableType();
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * True when the image shown is a thumbnail of the entry rather than a type icon; folders and
	 * inaccessible entries show icons.
	 */
	public boolean isNotIconView() {
		try {
			AbstractItem entry = this.getEntry();
			return !(entry instanceof ContextItem) && entry.isAccessible();
		} catch (ItemEmptyException e) {
			return false;
		}
	}

	/**
	 * Blocked entries are drawn grayed.
	 */
	public boolean isEnabled() {
		return !this.isAccessBlocked();
	}

	public boolean isFile() throws ItemEmptyException {
		return this.getEntry().isFile();
	}

	/**
	 * The image of the cell; the caller must hold a use (see acquire).
	 */
	public CountedImage getCountedImage() {
		return this.getCache();
	}

	/**
	 * The entry's description, or null when it has none or is not loaded.
	 */
	public String getDisplayTitle() {
		try {
			String description = this.getEntry().getDescription();
			if (description == null || description.length() == 0) {
				return null;
			}
			return description;
		} catch (ItemEmptyException e) {
			return null;
		}
	}

	/**
	 * The line under a user's name: the entry's description, or null when it has none or it is
	 * the name itself (a user's description is her account name, her name too while she has no
	 * owner name).
	 */
	public String getFirstEntry() {
		String title = this.getDisplayTitle();
		return title == null || title.equals(this.getName()) ? null : title;
	}

	/**
	 * The owner line of a search result; "..." while the entry is not loaded.
	 */
	public String getViewStatsText() {
		return this.getDescription();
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
		return IconProvider.getElementIcon(getEntry(), true);
	}

	protected LazyImageItem[] createActions() {
		return new LazyImageItem[] { createAction(0) };
	}
}
