/*
 * Receives lists of items added and items removed.
 */
package com.lanladex.obfuscated;

import java.util.List;

public interface ItemModel {
	void onItemsAdded(List items);
	void onItemsRemoved(List items);
}
