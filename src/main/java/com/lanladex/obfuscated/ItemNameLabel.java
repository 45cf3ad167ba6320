/*
 * Label that shows a ContextItem's display name and icon, keeps itself weakly registered as a
 * listener on that item, and opens the item in the navigator when performed.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.service.model.ItemEmptyException;

public class ItemNameLabel extends NamedDescriptor implements MetaEventListener {
	private Navigator viewer;
	private ContextItem item;
	
	public ItemNameLabel(final Navigator viewer) {
		this.viewer = viewer;
	}
	
	/**
	 * Unregisters from the old item before registering with the new one, so the label listens to
	 * one item at a time; a null item clears the text to an empty string and removes the icon.
	 */
	public void setItem(final ContextItem item) {
		if (this.item != null) {
			this.item.getListeners().removeWeak(this);
		}
		if ((this.item = item) != null) {
			this.item.getListeners().addWeak(this);
		}
		super.setTextAndOwner(this.getItemText(), (item == null) ? null : IconProvider.getElementIcon(item, false));
	}
	
	@Override
	public void dispose() {
		super.dispose();
		if (this.item != null) {
			this.item.getListeners().removeWeak(this);
		}
	}
	
	public void onEvent(final ElementHolder element, final EEventType eventType, final Object context) {
		// Only these two event types re-run setItem, which re-reads the name and icon, before
		// asking the viewer to redraw.
		if (eventType == EEventType.GENERAL || eventType == EEventType.THUMBNAIL_CHANGED) {
			this.setItem((ContextItem) element);
			this.refresh();
		}
	}
	
	/**
	 * Has the viewer showing this label bring it up to date.
	 */
	public void refresh() {
		if (getViewer() != null) {
			getViewer().refreshContent();
		}
	}

	@Override
	public void perform() {
		if (this.item != null) {
			this.viewer.openItem(this.item);
		}
	}
	
	private String getItemText() {
		try {
			// getDisplayName throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return (this.item == null) ? "" : this.item.getDisplayName();
		} catch (ItemEmptyException e) {
			// Shown while the item has no content to name.
			return "...";
		}
	}
}
