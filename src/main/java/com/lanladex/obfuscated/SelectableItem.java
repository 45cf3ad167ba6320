/*
 * Row model holding an item, a parent path and a selection flag. It registers weakly as the item's
 * listener and asks the owner to refresh on GENERAL events. Once a name is read, the listener is
 * removed, so later events no longer refresh.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

import java.io.File;

public class SelectableItem implements MetaEventListener {
	private ShareableItem element;

	private String path;

	private boolean selected;

	final NewSynchronizationsFacade owner;
	
	public SelectableItem(final NewSynchronizationsFacade owner, final ShareableItem element) {
		super();
		this.owner = owner;
		this.path = "";
		this.selected = false;
		this.element = element;
		element.getListeners().addWeak(this);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public String getDisplayName() {
		try {
			String name = element.getNameString();
			// Removed only after a successful read; an empty item keeps the listener and returns a
			// placeholder.
			element.getListeners().removeWeak(this);
			return name;
		} catch (ItemEmptyException pee) {
			return "...";
		}
	}

	public ShareableItem getElement() {
		return element;
	}

	public String getPath() {
		return path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public String getFullPath() {
		// Also unregisters via getDisplayName; with the default empty path, name "a" on a '/'
		// separator gives "/a".
		return getPath() + File.separator + FacadeApplication.getService(PlatformFileSystem.class).sanitizeFileName(getDisplayName());
	}

	public void onEvent(final ElementHolder holder, final EEventType type,
			final Object parameters) {
		if (type == EEventType.GENERAL) {
			owner.refresh();
		}
	}
}
