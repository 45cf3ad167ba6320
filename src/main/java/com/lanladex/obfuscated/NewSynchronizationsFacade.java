package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the dialog offering new synchronized folders: one SelectableItem for each pending
 * element, each starting under the given local path.
 */
public class NewSynchronizationsFacade extends AbstractDialog {

	private final List items;

	public NewSynchronizationsFacade(List elements, String path) {
		items = new ArrayList(elements.size());
		for (Object element : elements) {
			SelectableItem item = new SelectableItem(this, (ShareableItem) element);
			item.setPath(path);
			items.add(item);
		}
	}

	@Override
	public DialogDescription getHeader() {
		String title = LocalizedMessages.getString("NewSynchronizationsDialog.Header.Title");
		String subtitle = LocalizedMessages.getString("NewSynchronizationsDialog.Header.Subtitle");
		return new DialogDescription(title, subtitle);
	}

	@Override
	public String getTitle() {
		return LocalizedMessages.getString("NewSynchronizationsDialog.Title");
	}

	/**
	 * The SelectableItems, in the order of the elements given.
	 */
	public List getItems() {
		return items;
	}

	/**
	 * An item changed (e.g. its name arrived): the dialog re-reads the items shortly.
	 */
	public void refresh() {
		scheduleRefresh();
	}
}
