package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.util.Collection;

/**
 * The first step of every transaction (AbstractTransaction.addSteps): it opens every element the
 * transaction reaches, each from its own store, and follows no children; the elements keep the
 * default lock.
 */
public class PermissiveAccessPolicy extends AbstractElementHandler {

	public Collection handleElement(Element2 element, boolean targetExists) {
		return null;
	}

	@Override
	public boolean isDecryptable(ElementKey accessKey) {
		return true;
	}

	@Override
	public void decrypt(Element2 element) {
		element.unlock();
	}
}
