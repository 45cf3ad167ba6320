/*
 * Element handler for an ElementAccessTransaction. When reading a group, it collects the group's
 * keys plus the keys reached through its access references. Each reference is stored in
 * keyToElement, and that map then decides which elements count as decryptable, supplies the
 * payload that unlocks them and maps their lock key to the reference's owner key. It also lets
 * undecryptable errors for those keys pass silently, while deleted or never-existing elements are
 * dropped from the owner's pendingKeys instead of failing the transaction.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

class ElementCollectionHandler extends AbstractElementHandler {
	/**
	 * Filled by handleElement and read by every other override, so those must run after the group
	 * has been handled.
	 */
	private HashMap						keyToElement	= new HashMap();
	final ElementAccessTransaction	owner;

	ElementCollectionHandler(ElementAccessTransaction transfer) {
		owner = transfer;
	}

	@Override
	public Collection handleElement(Element2 targetElement, boolean lockForWriting) {
		// A write lock targets only the transaction's own key, skipping group expansion.
		if (lockForWriting) {
			ArrayList initialTargets = new ArrayList();
			initialTargets.add(owner.targetKey);
			return initialTargets;
		}

		if (targetElement instanceof Group2) {
			Group2 targetGroup = (Group2) targetElement;
			Collection targets = targetGroup.listAllKeys();
			// Copied before the reference keys are added, so pendingKeys holds only the group's
			// own keys.
			owner.pendingKeys = new ArrayList(targets);

			if (targetGroup.getGroupInfo() != null) {
				Iterator groups = targetGroup.getGroupInfo().getAllAccesses().iterator();
				while (groups.hasNext()) {
					ElementKeyReference[] myReferences = (ElementKeyReference[]) groups.next();
					ElementKeyReference[] arr = myReferences;
					int length = arr.length;
					for (int i = 0; i < length; i++) {
						ElementKeyReference keyReference = arr[i];
						targets.add(keyReference.getElementKey());
						keyToElement.put(keyReference.getElementKey(), keyReference);
					}
				}
				return targets;
			}

			return targets;
		}

		// Non-group elements yield null.
		return null;
	}

	@Override
	public boolean isDecryptable(ElementKey aKey) {
		return keyToElement.containsKey(aKey);
	}

	@Override
	public TargetLockMode getLockMode(Element2 newChunk) {
		return TargetLockMode.NONE;
	}

	@Override
	public void decrypt(Element2 widget) {
		// Expects the widget's key to be in keyToElement, as isDecryptable reports; for an
		// unmapped key, get returns null and the call fails with NullPointerException.
		widget.unlockQuietly(((ElementKeyReference) keyToElement.get(widget.getKey())).getPayload());
	}

	@Override
	public void rethrow(ElementException error) throws ElementException {
		// An undecryptable error is ignored only for a key reached through a reference; for other
		// keys it goes on to the checks below.
		if ((error instanceof ElementUndecryptableException) && keyToElement.containsKey(error.getKey())) {
			return;
		}

		if (error instanceof ElementDeletedException) {
			owner.pendingKeys.remove(error.getKey());
		}
		else if (error instanceof ElementNeverExistedException) {
			owner.pendingKeys.remove(error.getKey());
		}
		else {
			throw error;
		}
	}

	@Override
	public ElementKey mapKey(ElementKey currentLockingKey, ElementKey lockKey) {
		if (keyToElement.containsKey(lockKey)) {
			return ((ElementKeyReference) keyToElement.get(lockKey)).getOwnerKey();
		}
		return super.mapKey(currentLockingKey, lockKey);
	}
}
