package com.lanladex.obfuscated;

/**
 * Drag source of the items pane: a drag takes the items under the pointer, or the whole selection
 * when it starts on a selected item.
 */
class RangeProvider extends TreeItemProvider {
	final ItemsPane pane;

	RangeProvider(final ItemsPane pane) {
		super(pane.getContentArea());
		this.pane = pane;
	}

	@Override
	protected ViewFileItem[] getSelectedItems(final int x, final int y) {
		final ViewFileItem[] items = this.pane.getItemsAt(x, y);
		// Nothing under the pointer gives an empty drag.
		if (items == null) {
			return new ViewFileItem[0];
		}
		return items;
	}
}
