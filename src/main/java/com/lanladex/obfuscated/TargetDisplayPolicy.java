package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Written for Message107: renaming a shared folder of a user also re-sorts the folder in the
 * user element's access table (SortedElementCounts), so this step brings the owning user element
 * (the transaction's element key) into the transaction as a target, reached from the folder.
 */
class TargetDisplayPolicy extends AbstractElementHandler {

	final Message107 owner;

	TargetDisplayPolicy(Message107 owner) {
		this.owner = owner;
	}

	/**
	 * A folder of the user leads to the user element; nothing else is followed.
	 */
	@Override
	public Collection handleElement(Element2 element, boolean targetExists) {
		if (element instanceof FolderNode && !(element instanceof UserElement)
				&& owner.getElementKey().equals(element.getOwnerKey())) {
			ArrayList keys = new ArrayList(1);
			keys.add(owner.getElementKey());
			return keys;
		}
		return null;
	}

	/**
	 * The user element is written by the rename; this step locks nothing else.
	 */
	@Override
	public TargetLockMode getLockMode(Element2 element) {
		if (element instanceof UserElement && element.getKey().equals(owner.getElementKey())) {
			return TargetLockMode.TARGET;
		}
		return TargetLockMode.NONE;
	}
}
