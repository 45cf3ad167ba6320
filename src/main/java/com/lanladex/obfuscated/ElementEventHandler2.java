/*
 * Visitor that removes one stored element key from each visited folder, which it casts to
 * FavoritesFolder, through the owning DropTargetFolder.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.ItemEmptyException;

class ElementEventHandler2 extends AbstractVisitor {
	private final ElementKey elementKey;

	final DropTargetFolder owner;

	ElementEventHandler2(DropTargetFolder enclosing1, final ElementKey elementKey) {
		owner = enclosing1;
		this.elementKey = elementKey;
	}

	@Override
	public void onElementProcessed(Element2 folder) {
		// An ItemEmptyException from the removal is caught and ignored, so it does not escape this
		// callback.
		try {
			owner.removeFromFolder((FavoritesFolder) folder, this.elementKey);
		} catch (ItemEmptyException e) {
		}
	}
}
