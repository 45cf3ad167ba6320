package com.lanladex.obfuscated;

import java.util.Collection;

/**
 * ElementKeyListNode's step: the keys of the group's child elements go to the transaction's
 * element keys, which its report lists; nothing further is followed or locked.
 */
class KeyCollector extends AbstractElementHandler {

	final ElementKeyListNode owner;

	KeyCollector(ElementKeyListNode owner) {
		this.owner = owner;
	}

	@Override
	public Collection handleElement(Element2 element, boolean isRoot) {
		if (isRoot && element instanceof BaseElement) {
			owner.elementKeys.addAll(((BaseElement) element).getKeySet().getKeys(ElementTypeCodes.CHILD_ELEMENTS));
		}
		return null;
	}

	@Override
	public TargetLockMode getLockMode(Element2 element) {
		return TargetLockMode.NONE;
	}
}
