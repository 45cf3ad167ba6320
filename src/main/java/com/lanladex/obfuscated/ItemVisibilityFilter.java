package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

public class ItemVisibilityFilter implements EntryFilter {
	public boolean accepts(AbstractItem item) {
		// Rejects items only when preview is blocked, the item is restricted and isOwnedByMe is
		// false.
		if(this.isPreviewBlocked() && item.isRestricted()) {
			if(!item.isOwnedByMe()) {
				return false;
			}
		}

		return true;
	}

	private boolean isPreviewBlocked() {
		try {
			return !ClientSession2.getLoggedInUser().getSettings().isPreviewEnabled();
		} catch (NotLoggedInModelException e) {
			return true;
		}
	}
}
