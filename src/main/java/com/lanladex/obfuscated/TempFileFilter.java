package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * Hides items whose name is one of the given names, ignoring case.
 */
public class TempFileFilter implements EntryFilter {

	private final String[] names;

	public TempFileFilter(String[] names) {
		this.names = names;
	}

	public boolean accepts(AbstractItem entry) throws ItemEmptyException {
		FileName name = entry.getElementName();
		if (name == null) {
			return true;
		}
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name.getName())) {
				return false;
			}
		}
		return true;
	}
}
