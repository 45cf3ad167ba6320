/*
 * Holds an element key given at construction and returns that same reference from getKey; there is
 * no setter.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Default implementation of KeyedElement5
 * 
 */
public class KeyedElement4 implements KeyedElement5 {

	private ElementKey key;

	public KeyedElement4(ElementKey key) {
		this.key = key;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ElementKey getKey() {
		return key;
	}
}
