package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessScope;
import com.lanladex.common.domain.ElementKey;
import com.lanladex.service.model.container.EContextStatus;

import java.util.ArrayList;

// Base of a source whose items are a list it builds itself (ItemList5, which its related nodes take as their ElementSource): the count comes from createLists, the key from getRootKey; nothing in it can be written.
public abstract class AbstractItemCollector implements ElementSource {

	/**
	 * The items of this source, in order.
	 */
	public abstract ArrayList createLists();

	public abstract ItemList3[] getItems(boolean loadAll);

	public abstract ElementKey getRootKey();

	public int getChildCount() {
		return createLists().size();
	}

	public EWriteAccessScope getWriteAccessScope() {
		return EWriteAccessScope.NONE;
	}

	public ElementKey getContainerKey() {
		return getRootKey();
	}

	/**
	 * The items are set from outside; there is nothing to reload.
	 */
	public void refresh() {
	}

	public EContextStatus getContextStatus() {
		return EContextStatus.MYSELF;
	}
}
