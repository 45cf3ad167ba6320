package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of named commands: initItems fills the list once, register adds every item to a
 * command registry.
 */
public abstract class ItemRegistry {
	private final List<NamedItem> items = new ArrayList<NamedItem>();
	private boolean initialized;

	protected abstract void initItems();

	public List<NamedItem> getItems() {
		return items;
	}

	public synchronized void register(CommandRegistry registry) {
		if (!initialized) {
			initItems();
			initialized = true;
		}
		for (NamedItem item : items) {
			registry.addCommand(item);
		}
	}
}
