/*
 * Creates an element by looking it up in the given EntryStore by user and key.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.KeyKey;

class KeyLookupAdapter implements HandlerFactory {
	@Override
    public Element2 create(EntryStore handler, Attachment user, KeyKey key) {
		return handler.getEntry(user, key);
	}
}
