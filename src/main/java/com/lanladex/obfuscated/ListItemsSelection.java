/*
 * Bundles a MainWindow, an item array and a LevelControl, exposing the items and reading or
 * writing the selection as the LevelControl's level.
 */
package com.lanladex.obfuscated;

/**
 * Helper Container for ListItems
 * 
 */
public class ListItemsSelection {
	private MainWindow listWidget;

	private LevelControl selectionState;
	
	/**
	 * Returned by getItems as the same array reference.
	 */
	private Object[] items;

	public ListItemsSelection(MainWindow widget, Object[] items, LevelControl selection) {
		listWidget = widget;
		this.selectionState = selection;
		this.items = items;
	}

	public Object[] getItems() {
		return items;
	}

	public int getSelection() {
		return selectionState.getLevel();
	}

	public void setSelection(int selection) {
		selectionState.setLevel(selection);
	}
}
