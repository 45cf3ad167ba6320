package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.MultipleElementException;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears a folder once it is opened with its keys (ContextItem.watchChanges) and hands the keys of
 * its children, and with recursion those of every folder below, to the callback as a list.
 */
class ItemStateListener implements ItemChangeListener {

	final ContextItem item;

	private final ObjectCallback callback;

	private final boolean recursive;

	ItemStateListener(ContextItem item, ObjectCallback callback, boolean recursive) {
		this.item = item;
		this.callback = callback;
		this.recursive = recursive;
	}

	public void onItemToggled(BaseElement folder, boolean isShown) {
		callback.accept(collectChildKeys((FolderNode) folder, new ArrayList()));
	}

	public void onItemChanged(BaseElement folder, boolean structureChange) {
		callback.accept(collectChildKeys((FolderNode) folder, new ArrayList()));
	}

	/**
	 * A folder that could not be opened has no children to report.
	 */
	public void onItemRemoved(BaseElement folder) {
	}

	private List collectChildKeys(FolderNode folder, List keys) {
		keys.addAll(folder.getKeySet().getKeys(ElementTypeCodes.CHILD_ELEMENTS));
		if (recursive) {
			ArrayList subfolders;
			try {
				// openElements throws its MultipleElementException undeclared; this lets it be caught
				if (false) {
					throw (MultipleElementException) null;
				}
				subfolders = folder.getKeySet().openElements(folder.getEntryStore(), folder, folder.getOwnerKey(),
						ElementTypeCodes.GROUP_A);
			} catch (MultipleElementException e) {
				// The folders that did open are walked; the others report no children.
				subfolders = e.getResult();
			}
			for (Object subfolder : subfolders) {
				collectChildKeys((FolderNode) subfolder, keys);
			}
		}
		return keys;
	}
}
