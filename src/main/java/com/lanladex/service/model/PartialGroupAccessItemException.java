package com.lanladex.service.model;

import com.lanladex.obfuscated.GroupItem;

/**
 * Some but not all items have been successfully accessed, also indicates which one has not been accessed
 */
public class PartialGroupAccessItemException extends ModelException {
	private GroupItem inaccessibleGroup;

	public PartialGroupAccessItemException(GroupItem inaccessibleGroup) {
		this.inaccessibleGroup= inaccessibleGroup;
	}

	/**
	 * @return the inaccessible group
	 */
	public GroupItem getInaccessibleGroup() {
		return inaccessibleGroup;
	}

	/**
	 * Returns false when the group item cannot be read instead of passing on the
	 * ItemEmptyException.
	 */
	public boolean isGroupSharedByPassword() {
		try {
			// isSharedWithMe throws ItemEmptyException undeclared; this lets it be caught
			if (false) {
				throw (ItemEmptyException) null;
			}
			return inaccessibleGroup.isSharedWithMe();
		} catch (ItemEmptyException e1) {
			return false;
		}
	}

}
