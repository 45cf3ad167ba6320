/*
 * Table row whose column values are strings or Sprites, plus enabled, checked and first flags.
 * getValue turns each Sprite into a CountedImage kept per column in a ten-slot cache, and
 * widgetDisposed is what disposes those images, so the row has to be registered as a dispose
 * listener for them to be freed. Rows compare by their first text column, ignoring case.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

public class SelectableRow extends BaseView implements Comparable, DisposeListener {

	private boolean enabled;
	private final Object[] values;
	/**
	 * Icons are cached only for indexes 0 to 9. A Sprite at a higher index makes getValue throw.
	 */
	private final CountedImage[] cache = new CountedImage[10];
	private final boolean first;
	private boolean checked;

	public SelectableRow(Object... values) {
		this(true, values);
	}

	public SelectableRow(boolean enabled, Object... values) {
		this(false, enabled, values);
	}

	public SelectableRow(boolean isFirst, boolean enabled, Object... values) {
		this.values = values;
		this.enabled = enabled;
		this.first = isFirst;
	}

	public int getRows() {
		return values.length;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * @return a java.lang.String or a CountedImage
	 */
	public final Object getValue(int index) throws PlaceholderException {
		Object value = getColumnValue(index);
		if (value instanceof String) {
			return value;
		} else if (value instanceof Sprite) {
			// acquire is handed the previously cached image together with the sprite, and its
			// result replaces the slot.
			cache[index] = CountedImage.acquire(cache[index], (Sprite) value);
			return cache[index];
		} else {
			return null;
		}
	}

	protected Object getColumnValue(int index) throws PlaceholderException {
		// Columns past the end read as null, which getValue passes back as null.
		if (index >= values.length) {
			return null;
		}
		return values[index];
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isFirst() {
		return first;
	}

	public int compareText(SelectableRow other) {
		return getText().compareToIgnoreCase(other.getText());
	}

	public int compareRows(SelectableRow other, int column, boolean descending) {
		return 0;
	}

	/**
	 * Returns the first String column, or an empty string when there is none or a
	 * PlaceholderException occurs; reading Sprite columns on the way fills the image cache.
	 */
	private String getText() {
		try {
			for (int i = 0; i < getRows(); i++) {
				if (getValue(i) instanceof String) {
					return (String) getValue(i);
				}
			}
		} catch (PlaceholderException e) {
			return "";
		}
		return "";
	}

	public void widgetDisposed(DisposeEvent event) {
		for (int i = 0; i < cache.length; i++) {
			if (cache[i] != null) {
				cache[i].dispose();
				cache[i] = null;
			}
		}
	}

	public int compareTo(Object o) {
		return compareText((SelectableRow) o);
	}
}
