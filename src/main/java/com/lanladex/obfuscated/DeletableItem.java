package com.lanladex.obfuscated;

/**
 * An item that can remove itself once its element is deleted, where that is allowed.
 */
public interface DeletableItem {

	void deleteIfAllowed();
}
