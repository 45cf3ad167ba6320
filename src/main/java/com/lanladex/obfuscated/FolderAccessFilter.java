package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.Collection;

/**
 * AccessRightsElement's step: from the folder it reads the share group's clearance lists, and takes
 * the token of an entry one of them already holds for the folder, so the folder's key is kept; a
 * list that fails to load is recorded instead of failing the transaction.
 */
class FolderAccessFilter extends AbstractElementHandler {

	final AccessRightsElement owner;
	private final ElementKey folderKey;
	private final FolderElement shareGroup;

	FolderAccessFilter(AccessRightsElement owner, FolderNode folder, FolderElement shareGroup) {
		this.owner = owner;
		this.folderKey = folder.getKey();
		this.shareGroup = shareGroup;
	}

	@Override
	public Collection handleElement(Element2 e, boolean isRoot) {
		if (isRoot) {
			if (e.getKey().equals(folderKey)) {
				if (shareGroup.hasKeyRing()) {
					// an account with a key ring keeps the folder's token in its clearance lists
					// (its links to its members and to its groups), not in an access list
					return shareGroup.getClearanceKeys();
				}
				return shareGroup.getAccessList().getElementKeys(shareGroup.getOwnerKey());
			}
			return null;
		}
		if (e instanceof ClearanceElement) {
			ElementAccess entry = ((ClearanceElement) e).findEntry(folderKey);
			if (entry != null && entry.getGrantKey() != null) {
				owner.accessToken = entry.getGrantKey();
			}
		}
		return null;
	}

	@Override
	public TargetLockMode getLockMode(Element2 e) {
		return TargetLockMode.NONE;
	}

	@Override
	public void rethrow(ElementException e) {
		owner.lastError = e;
	}
}
