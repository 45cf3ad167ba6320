package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementDeletedException;
import com.lanladex.domain.meta.exception.ElementException;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;

import java.util.Collection;
import java.util.HashSet;

/**
 * Element handler that collects the keys referenced by the visited elements.
 * 
 */
public class ReferenceCollector extends AbstractElementHandler {

	private HashSet keys;

	public ReferenceCollector() {
		keys = new HashSet();
	}

	/**
	 * returns the children to follow for the given element.
	 */
	@Override
	public Collection handleElement(final Element2 element, final boolean meta) {
		// Once WORLD has been collected, traversal stops for every element.
		if (keys.contains(ElementKey.WORLD)) {
			return null;
		}
		if (element instanceof BaseElement) {
			return ((BaseElement) element).collectKeys(keys);
		}
		// For meta traversal only BaseElement children are followed.
		if (meta) {
			return null;
		}
		if (element instanceof ClearanceElement) {
			return ((ClearanceElement) element).collectElements(keys);
		}
		return null;
	}

	/**
	 * ignores deleted and never existing elements, rethrows everything else.
	 */
	@Override
	public  void rethrow(ElementException ee) throws ElementException {
		// Deleted or never-existing references are skipped, so a stale link does not fail
		// collection.
		if (ee instanceof ElementDeletedException) {
			return;
		} else if (ee instanceof ElementNeverExistedException) {
			return;
		}
		throw ee;
	}

	@Override
	public TargetLockMode getLockMode(final Element2 elem) {
		return TargetLockMode.NONE;
	}

	/**
	 * remove a key from the collection.
	 * @param key
	 * @return the set after the removal
	 */
	public HashSet removeKey(ElementKey key) {
		// Returns the live set, not a copy.
		keys.remove(key);
		return keys;
	}
}
