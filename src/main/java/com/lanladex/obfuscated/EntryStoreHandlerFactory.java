/*
 * Handler factory that resolves the element by key from the given entry store, ignoring the parent
 * attachment.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

class EntryStoreHandlerFactory implements HandlerFactory {
	public Element2 create(EntryStore store, Attachment parent, KeyKey key) {
		return store.getEntryByKey(key);
	}
}
