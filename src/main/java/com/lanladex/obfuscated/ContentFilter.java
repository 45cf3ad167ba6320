package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * Lets through only items with content a file system can show: files and folders.
 */
public class ContentFilter implements EntryFilter {

	public boolean accepts(AbstractItem entry) throws ItemEmptyException {
		return entry.isFile() || entry.isFolder();
	}
}
