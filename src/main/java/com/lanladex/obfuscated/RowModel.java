package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.ItemEmptyException;

/**
 * The model behind the ProxyRows of a search result table: one element, its column values, how
 * two of its rows compare, and what choosing it does.
 */
public abstract class RowModel {

	private final ElementKey key;

	public RowModel(ElementKey key) {
		this.key = key;
	}

	public ElementKey getKey() {
		return key;
	}

	/**
	 * The element the row stands for.
	 */
	public abstract AbstractElementItem getElement() throws ItemEmptyException;

	/**
	 * What the row acts on when it is chosen.
	 */
	public abstract Object getController();

	/**
	 * Whether the row can be chosen; it can unless overridden.
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Acts on the row for the given account and returns the text to show for the result.
	 */
	public abstract String formatValue(Account account);

	/**
	 * The value of a column: a String or a Sprite, null for an empty cell.
	 */
	public abstract Object getValue(int columnIndex);

	public abstract int compare(ProxyRow row1, ProxyRow row2, int columnIndex);

	/**
	 * The number of columns.
	 */
	public abstract int getRows();

	/**
	 * Text columns compare without regard to case, others as equal.
	 */
	protected int compareValues(ProxyRow row1, ProxyRow row2, int columnIndex) {
		Object value1 = row1.getSource().getValue(columnIndex);
		Object value2 = row2.getSource().getValue(columnIndex);
		if (value1 instanceof String && value2 instanceof String) {
			return ((String) value1).compareToIgnoreCase((String) value2);
		}
		return 0;
	}

	/**
	 * Registers a row that shows this model, so that it is refreshed on the element's events; a
	 * row for an element that cannot be read is not refreshed.
	 */
	public void addItem(ProxyRow row) {
		try {
			getElement().registerListeners(new MetaEventListener[] { row });
		} catch (ItemEmptyException e) {
			// nothing to listen to
		}
	}
}
