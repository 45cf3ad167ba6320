package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

// Listener of an ElementWatcher: told of each element event newly shared with the user, and when the watched lists were rebuilt.
public interface ElementListener {

	void onElementChanged(ElementKey key, ChangeEvent event);

	default void onChanged() {
	}
}
