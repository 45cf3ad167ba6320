package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Told when the relation element of a group's request has arrived: the group's admin declines the
 * request to the target through DeclineRelationTransaction's single-request form.
 */
class ElementFetchListener extends AbstractVisitor {

	final ElementWatcher owner;
	private final ElementKey group;
	private final ElementKey target;

	ElementFetchListener(ElementWatcher owner, ElementKey group, ElementKey target) {
		this.owner = owner;
		this.group = group;
		this.target = target;
	}

	@Override
	public void onElementProcessed(Element2 element) {
		new DeclineRelationTransaction(group, (KeyedElement) element, target).submit();
	}
}
