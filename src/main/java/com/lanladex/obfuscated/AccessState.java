package com.lanladex.obfuscated;

import com.lanladex.facade.browser.facades.content.EFilterReason;

/**
 * The restriction a main window's content is under, as its element view's filter holds it: the
 * family filter applies unless the logged-in user's dialog settings ignore filters (FileFilter2.create),
 * and copying is blocked while that filter has held items of the current folder back.
 */
public class AccessState {

	private final TreeController filter;

	public AccessState(TreeController filter) {
		this.filter = filter;
	}

	/**
	 * Whether the content is shown through the family filter.
	 */
	public boolean isRestricted() {
		return filter instanceof FamilyFilter;
	}

	/**
	 * Whether the filter has hidden items of the folder shown (it reports FAMILY2), so that what
	 * is copied from it could carry what the user may not see.
	 */
	public boolean blocksCopy() {
		return ArrayUtils.contains(filter.getReasons(), EFilterReason.FAMILY2);
	}
}
