/*
 * Binds a user container, scope and perspective into an item context that hands out perspective
 * providers for its root item.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.facade.ESort;
import com.lanladex.service.context.EPerspective;
import com.lanladex.service.context.EScope;

public class ScopedPerspectiveView extends ScopedItemContext {

	public ScopedPerspectiveView(UserContainer id, EScope scope, EPerspective perspective) {
		super(id, scope, perspective);
	}

	@Override
	public ElementPerspectiveProvider createHandle() {
		// Each call builds a new provider from the current scope, title and root item key.
		return new ElementPerspectiveProvider(getScope(), getTitle(),
				getRootItem().getKey());
	}

	/**
	 * This view always sorts by name.
	 */
	@Override
	public ESort getSortOrder() {
		return ESort.NAME;
	}
}
