/*
 * Titled list of display items that can be visible and enabled, with a clique type that defaults
 * to FILES. addItem keeps folders unique by their handler and other items unique by list equality.
 * Several accessors return fixed values.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;
import com.lanladex.service.model.container.ECliqueType;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * list of items for display
 */
public class ItemList3 {
	private String name;
	private ECliqueType cliqueType;
	private List items;
	private boolean visible;
	private EContextStatus contextStatus;
	private boolean enabled = true;

	public ItemList3(List items) {
		this(null, items, true);
	}

	public ItemList3(String name) {
		this(name, new ArrayList(), true);
	}

	public ItemList3(String name, List items, boolean visible) {
		this(name, items, visible, true);
	}

	public ItemList3(String name, List items, boolean visible, boolean enabled) {
		this.items = items;
		this.name = name;
		this.visible = visible;
		this.enabled = enabled;
	}

	/**
	 * cliqueType is set after chaining, so a null argument still reads as FILES through
	 * getCliqueType.
	 */
	public ItemList3(String name, List items, boolean visible, ECliqueType cliqueType) {
		this(name, items, visible);
		this.cliqueType = cliqueType;
	}

	public boolean isRoot() {
		return false;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public FileContext getParent() throws NotLoggedInModelException {
		return null;
	}

	public void setContextStatus(EContextStatus contextStatus) {
		this.contextStatus = contextStatus;
	}

	public EContextStatus getContextStatus() {
		return contextStatus;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public String getTitle() {
		return name;
	}

	public static ItemList3[] singletonArray(List items) {
		return new ItemList3[] { new ItemList3(items) };
	}

	public int size() {
		return items.size();
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Folder items are compared by their CommentItem handlers with equals and, if new, appended to
	 * the current list in place. Other items are checked with contains and appended to a copy that
	 * replaces the list, so a list returned earlier by getItems does not see the addition.
	 */
	public void addItem(AbstractItem2 item) {
		// check if folder has been added
		if (isFolderItem(item)) {
			boolean addFolder = true;
			for (AbstractItem2 abstractItem : (List<AbstractItem2>) items) {
				if (isFolderItem(abstractItem)
						&& ((CommentItem) item.getHandler()).equals(((CommentItem) abstractItem.getHandler()))) {
					addFolder = false;
					break;
				}
			}
			if (addFolder) {
				items.add(item);
			}
			return;
		} else {
			if (!items.contains(item)) {
				// This path needs the list to be an ArrayList at runtime; a list of another type
				// passed to a constructor fails the cast.
				List clone = (List) ((ArrayList) items).clone();
				clone.add(item);
				setItems(clone);
			}
		}
	}

	/**
	 * True only when the handler is a CommentItem whose element is a folder.
	 */
	private boolean isFolderItem(AbstractItem2 item) {
		if (!(item.getHandler() instanceof CommentItem)) {
			return false;
		}
		if (!((CommentItem) item.getHandler()).getElement().isFolder()) {
			return false;
		}
		return true;
	}

	public ECliqueType getCliqueType() {
		return cliqueType == null ? ECliqueType.FILES : cliqueType;
	}

	public boolean isEditable() {
		return true;
	}

	public boolean isExpandable() {
		return false;
	}

	public int getDefaultIndex() {
		return -1;
	}

	public int getMaxIndex() {
		return Integer.MAX_VALUE;
	}

}
