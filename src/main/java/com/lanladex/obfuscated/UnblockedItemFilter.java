package com.lanladex.obfuscated;

import com.lanladex.service.model.ItemEmptyException;

/**
 * Hides blocked items.
 */
public class UnblockedItemFilter implements EntryFilter {

	public boolean accepts(AbstractItem entry) throws ItemEmptyException {
		return !entry.isBlocked();
	}
}
