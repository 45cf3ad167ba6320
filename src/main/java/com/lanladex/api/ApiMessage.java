package com.lanladex.api;

import java.util.Arrays;

/**
 * A message of the local command API: a list of items. A request carries the command name as
 * item 0, the request id as item 1 and the command's arguments after them; a reply carries the
 * results.
 */
public class ApiMessage {
	private final Object[] items;

	public ApiMessage(Object... items) {
		this.items = (items == null) ? new Object[0] : items;
	}

	public Object getItem(int index) {
		return items[index];
	}

	public int getItemCount() {
		return items.length;
	}

	@Override
	public String toString() {
		return Arrays.toString(items);
	}
}
