package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Walks elements until the start key is found, then returns children whose type is in types.
 */
public class ElementKeyFilter extends AbstractElementHandler {

	protected byte[] types;

	private boolean keepAfterMatch;

	private ElementKey key;

	public ElementKeyFilter(ElementKey key, boolean keepAfterMatch, byte... types) {
		assert key != null;
		this.key = key;
		this.types = types;
		this.keepAfterMatch = keepAfterMatch;
	}

	/**
	 * Collects the keys of the given element via {@link #collectFrom(BaseElement)} once the start key has been found.
	 * 
	 * If {@link #keepAfterMatch} is false and the element doesn't match, only the start key is returned.
	 */
	@Override
	public Collection handleElement(Element2 elem, boolean topLevel) {
		// A null key means the start key was already found; from then on only non-top-level
		// BaseElements are collected.
		if (key == null) {
			if (topLevel || !(elem instanceof BaseElement)) {
				return null;
			}
			return collectFrom((BaseElement) elem);
		}
		if (elem.getKey().equals(key)) {
			// Clearing the key makes later calls collect instead of searching.
			key = null;
			return collectFrom((BaseElement) elem);
		}
		else if (!keepAfterMatch) {
			// Without keepAfterMatch, the first non-matching element ends the search and reports
			// the start key alone.
			ArrayList matches = new ArrayList(1);
			matches.add(key);
			key = null;
			return matches;
		}
		else {
			return null;
		}
	}

	/**
	 * Returns children of the given container which have an acceptable type.
	 */
	protected Collection collectFrom(BaseElement be) {
		return be.getKeySet().getKeys(types);
	}

	@Override
	public TargetLockMode getLockMode(Element2 elem) {
		return TargetLockMode.NONE;
	}

	@Override
	public void rethrow(ElementException ee) throws ElementException {
		throw ee;
	}
}
