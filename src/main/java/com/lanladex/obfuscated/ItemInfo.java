package com.lanladex.obfuscated;

/**
 * A named entry of the virtual file system, as listed in a folder.
 */
public interface ItemInfo extends FileEntry {

	/**
	 * The entry's name within its folder.
	 */
	FileName getItemInfo();
}
