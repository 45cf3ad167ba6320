package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

import java.util.Arrays;
import java.util.HashSet;

/**
 * What is selected in a view: the base container the view shows, the items selected in it and
 * whether the view is active. A selection never changes; a new one replaces it.
 */
public class Selection {

	public static final ViewFileItem[] EMPTY_ITEMS = new ViewFileItem[0];

	/** A selection of nothing, for places without a context. */
	public static final Selection EMPTY = new Selection((ContainerToolbarItems) null, false);

	/** Data a control carries when it shows the selection (see Control.getData()). */
	public static final Object LOCK = new Object();

	private final ContainerToolbarItems base;
	private final boolean active;
	private final ViewFileItem[] items;

	public Selection(ContainerToolbarItems base, boolean active) {
		this(base, active, EMPTY_ITEMS);
	}

	public Selection(ContainerToolbarItems base, boolean active, ViewFileItem item) {
		this(base, active, new ViewFileItem[] { item });
	}

	public Selection(ContainerToolbarItems base, boolean active, ViewFileItem[] items) {
		this.base = base;
		this.active = active;
		this.items = items;
	}

	/** The same base and active flag with other items. */
	public Selection(Selection other, ViewFileItem[] items) {
		this(other.base, other.active, items);
	}

	/** The same base and items with another active flag. */
	public Selection(Selection other, boolean active) {
		this(other.base, active, other.items);
	}

	public ContainerToolbarItems getBase() {
		return base;
	}

	/** The folder of the base, or null without a base or while the base is empty. */
	public ContextItem getBaseElement() {
		try {
			return base == null ? null : base.getEntry();
		} catch (ItemEmptyException e) {
			return null;
		}
	}

	/** The view the selection was made in: the browser its base belongs to, null without a base. */
	public BrowserFacade getViewer() {
		return base == null ? null : (BrowserFacade) base.getHost();
	}

	public boolean isActive() {
		return active;
	}

	public ViewFileItem[] getItems() {
		return items;
	}

	public int size() {
		return items.length;
	}

	public boolean isEmpty() {
		return items.length == 0;
	}

	public boolean isSingle() {
		return items.length == 1;
	}

	public boolean hasMultiple() {
		return items.length > 1;
	}

	public boolean hasFolders() {
		for (ViewFileItem item : items) {
			if (item.isFolderItem()) {
				return true;
			}
		}
		return false;
	}

	/** The first selected item, or null when nothing is selected. */
	public ViewFileItem getFirstItem() {
		return items.length == 0 ? null : items[0];
	}

	/**
	 * The element of the only selected item, or null unless exactly one is selected or while it
	 * is empty.
	 */
	public AbstractItem getSingleElement() {
		try {
			return isSingle() ? items[0].getEntry() : null;
		} catch (ItemEmptyException e) {
			return null;
		}
	}

	/** The source item of the only selected item, or null unless exactly one is selected. */
	public AbstractItem2 getSelectedItem() {
		return isSingle() ? items[0].getSelectedItem() : null;
	}

	/**
	 * The element the selection is about: the only selected element, the base folder when
	 * nothing is selected, and null when several are selected.
	 */
	public AbstractItem getFocusElement() {
		if (isEmpty()) {
			return getBaseElement();
		}
		return getSingleElement();
	}

	/** The elements of the selected items; an empty item leaves its place null. */
	public AbstractItem[] getElements() {
		AbstractItem[] elements = new AbstractItem[items.length];
		for (int i = 0; i < items.length; i++) {
			try {
				elements[i] = items[i].getEntry();
			} catch (ItemEmptyException e) {
				elements[i] = null;
			}
		}
		return elements;
	}

	public AbstractItem2[] getSelectedItems() {
		AbstractItem2[] selected = new AbstractItem2[items.length];
		for (int i = 0; i < items.length; i++) {
			selected[i] = items[i].getSelectedItem();
		}
		return selected;
	}

	/** A selection of the same base and items that does not share the item array. */
	public Selection copy() {
		return new Selection(base, active, items.clone());
	}

	/** Same base and the same items, in any order; the active flag is not compared. */
	public boolean isSameSelection(Selection other) {
		if (base == null ? other.base != null : !base.equals(other.base)) {
			return false;
		}
		return new HashSet(Arrays.asList(items)).equals(new HashSet(Arrays.asList(other.items)));
	}

	/**
	 * Marks the items selected and lets the navigator hear the events of their elements (an empty
	 * item has none to hear).
	 */
	public void select(Navigator2 navigator) {
		for (ViewFileItem item : items) {
			item.setSelected(true);
			try {
				item.getEntry().getListeners().addWeak(navigator);
			} catch (ItemEmptyException e) {
			}
		}
	}

	/** Undoes select. */
	public void deselect(Navigator2 navigator) {
		for (ViewFileItem item : items) {
			item.setSelected(false);
			try {
				item.getEntry().getListeners().removeWeak(navigator);
			} catch (ItemEmptyException e) {
			}
		}
	}
}
