package com.lanladex.obfuscated;

import java.util.ArrayList;
import java.util.Collection;

/**
 * ManageAccessRightsTransaction's step that brings in the elements its run changes besides the
 * folder: the share group's clearance lists holding an entry for the folder and, when the owner
 * changes, the owner's user element and the clan's clearance list (type 10).
 */
class SubtreeAdditionalsResolver extends AbstractElementHandler {

	final ManageAccessRightsTransaction owner;

	SubtreeAdditionalsResolver(ManageAccessRightsTransaction owner) {
		this.owner = owner;
	}

	@Override
	public Collection handleElement(Element2 e, boolean isRoot) {
		if (!isRoot || !e.getKey().equals(owner.elementKey)) {
			return null;
		}
		FolderElement shareGroup = owner.keyRing;
		// an account with a key ring keeps the folders' tokens in its clearance lists (its links to
		// its members and to its groups)
		ArrayList keys = shareGroup.hasKeyRing() ? shareGroup.getClearanceKeys()
				: new ArrayList(shareGroup.getAccessList().getElementKeys(shareGroup.getOwnerKey()));
		if (owner.changeOwner) {
			keys.add(e.getOwnerKey());
			FolderElement clan = shareGroup.reload();
			keys.add(clan.getKeySet().findKey((byte) 10));
		}
		return keys;
	}

	@Override
	public TargetLockMode getLockMode(Element2 e) {
		if (e instanceof ClearanceElement) {
			return ((ClearanceElement) e).findEntry(owner.elementKey) != null ? TargetLockMode.TARGET
					: TargetLockMode.NONE;
		}
		if (owner.changeOwner && (e instanceof UserElement || e instanceof ElementClearanceList)) {
			return TargetLockMode.TARGET;
		}
		return TargetLockMode.NONE;
	}
}
