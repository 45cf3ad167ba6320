package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

public class ItemVisibilityFilter implements EntryFilter {
	public boolean accepts(AbstractItem item) {
		// Rejects items only when preview is blocked, isOwnedByMe2 is true and isOwnedByMe is
		// false.
		if(this.isPreviewBlocked() && item.isOwnedByMe2()) {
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
