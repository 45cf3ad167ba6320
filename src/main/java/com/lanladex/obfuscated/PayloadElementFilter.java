/*
 * A filter whose decrypt unlocks an element with the payload of the key reference it was built
 * with, through the element's quiet unlock call.
 */
package com.lanladex.obfuscated;

class PayloadElementFilter extends AbstractElementFilter {

	final GroupClearances groupClearances;
	private final ElementKeyReference reference;

	PayloadElementFilter(GroupClearances groupClearances, ElementKeyReference keyReference) {
		this.groupClearances = groupClearances;
		this.reference = keyReference;
	}

	public void decrypt(Element2 element) {
		element.unlockQuietly(reference.getPayload());
	}
}
