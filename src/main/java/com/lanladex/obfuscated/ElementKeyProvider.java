/*
 * Supplies the key of the element held by the given creation task, read again on every call.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

class ElementKeyProvider implements KeyedElement5 {
	final CreateElementTask source;

	ElementKeyProvider(CreateElementTask createElementTask) {
		source = createElementTask;
	}

	public ElementKey getKey() {
		return source.element.getElementKey();
	}

}
