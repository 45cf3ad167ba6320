package com.lanladex.obfuscated;

import java.util.Collection;

/**
 * ElementDecline's step: on the folder the user declines an element in, it collects the element
 * keys the folder's access list holds under the declined key, which the decline re-adds under the
 * user's own key. Nothing further is brought in.
 */
class DeletedElementCollector extends AbstractElementHandler {

	final ElementDecline owner;

	DeletedElementCollector(ElementDecline owner) {
		this.owner = owner;
	}

	@Override
	public Collection handleElement(Element2 e, boolean isRoot) {
		if (isRoot) {
			GroupClearances accessList = ((FolderElement) e).getAccessList();
			if (accessList != null) {
				owner.memberKeys.addAll(accessList.getElementKeys(owner.elementKey));
			}
		}
		return null;
	}
}
