/*
 * Builds the lock roster and an optional single target for a Message185 in one pass. In enforce
 * mode each listed element key is swapped for the primary-path key of its key-ring entry, and
 * pendingKey is chosen from the ring element at the message's index; outside enforce mode nothing
 * is returned. getTargets reads pendingKey, so it reflects the last handleElement call.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class ReferenceTargetRule extends AbstractElementHandler {

	final Message185 definition;
	ElementKey pendingKey;

	ReferenceTargetRule(Message185 blueprint) {
		definition = blueprint;
	}

	@Override
	public Collection handleElement(Element2 re, boolean enforce) {
		if (enforce) {
			FolderElement group = (FolderElement) re;
			ArrayList roster = new ArrayList(definition.elements.size());
			for (Iterator i = definition.elements.iterator(); i.hasNext();) {
				roster.add(group.getKeyRing().getEntry((ElementKey) i
						.next()).getPrimaryPath().getKey());
			}
			// A target is only considered when removing at a nonzero index; adding or index 0
			// returns the roster with no target.
			if (!definition.add && definition.index != 0) {
				pendingKey = group.getKeyRing().getElement(definition.index).getKey();
			} else {
				pendingKey = null;
				return roster;
			}
			// no target when another entry outside the member keys covers the index
			Iterator i = group.getKeyRing().getEntries().iterator();
			ElementSelection keys;
			while (i.hasNext()) {
				keys = (ElementSelection) i.next();
				// Any ring entry whose bit for that index is set and that is not one of the listed
				// keys cancels the target.
				if (keys.isBitSet(definition.index)
						&& !definition.elements.contains(keys
								.getElementKey())) {
					pendingKey = null;
					break;
				}
			}
			return roster;
		} else {
			return null;
		}
	}

	@Override
	public TargetLockMode getLockMode(Element2 re) {
		return TargetLockMode.TARGET;
	}

	/**
	 * Null rather than an empty array when there is no target.
	 */
	public ElementKey[] getTargets() {
		return pendingKey == null ? null
				: new ElementKey[] { pendingKey };
	}
}
