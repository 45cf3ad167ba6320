/*
 * Walks elements for a RefTask, gathering element keys from folders and writing side results into
 * the task's pendingKeys and sharedKeys. handleElement returns a folder's access-list keys plus
 * the primary keys its key ring holds for each of the task's keys. onException records deleted
 * elements instead of failing. getLockMode notes links that point at any of those keys without
 * asking for a lock.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.ArrayList;

class ElementCollectorVisitor extends AbstractElementHandler {
	final RefTask owner;

	ElementCollectorVisitor(RefTask handler) {
		super();
		owner = handler;
	}

	public ArrayList handleElement(Element2 metaItem, boolean ignoreMissingKeyRings) {
		if (metaItem instanceof FolderElement) {
			FolderElement parent = (FolderElement) metaItem;
			ArrayList keys;
			// A folder without an access list still contributes its key-ring keys, starting from
			// an empty list.
			if (parent.getAccessList() == null) {
				keys = new ArrayList();
			}
			else {
				keys = parent.getAccessList().getElementKeys(metaItem.getGroupKey());
			}
			if (parent.hasKeyRing()) {
				ElementKey[] arrelementkey = owner.keys;
				for (int i = 0, arrlength = arrelementkey.length; i < arrlength; i++) {
					ElementKey key = arrelementkey[i];
					ElementSelection linkKeys = parent.getKeyRing().getEntry(key);
					if (linkKeys != null) {
						keys.add(linkKeys.getPrimaryElementKey());
					}
				}
				return keys;
			}
			return keys;
		}
		else {
			// Anything that is not a folder yields null rather than an empty list.
			return null;
		}
	}

	public void onException(ElementException e) throws ElementException {
		if (e instanceof ElementDeletedException) {
			// pendingKeys is created lazily, so it stays null when no element was deleted.
			if (owner.pendingKeys == null) owner.pendingKeys = new ArrayList();
			owner.pendingKeys.add(e.getKey());
		}
		else {
			throw e;
		}
	}

	public TargetLockMode getLockMode(Element2 item) {
		if (item instanceof ElementLink) {
			ElementLink nsni = (ElementLink) item;
			ElementKey[] arrelementkey = owner.keys;
			for (int i = 0, arrlength = arrelementkey.length; i < arrlength; i++) {
				ElementKey key = arrelementkey[i];
				// A link that matches several entries of owner.keys is added once per match.
				if (nsni.getElementKey().equals(key)) owner.sharedKeys.add(nsni.getKey());
			}
		}
		return TargetLockMode.NONE;
	}

}
