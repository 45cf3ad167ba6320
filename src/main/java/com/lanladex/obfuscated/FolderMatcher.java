/*
 * Matches an element only when it is not deleted and its name equals the stored FileName.
 */
package com.lanladex.obfuscated;

public class FolderMatcher {
	private FileName accessRights;

	public FolderMatcher(FileName accessRights) {
		this.accessRights = accessRights;
	}

	public boolean matches(BaseElement sc) {
		if (!sc.isDeleted() && sc.getName().equals(this.accessRights))
			return true;
		else return false;
	}

	public FileName getAccessRights() {
		return this.accessRights;
	}

}
