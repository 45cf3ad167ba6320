package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.exception.ElementUndecryptableException;

/**
 * Opens the element a key ring record of the share group names with the key the record holds,
 * as SyncController loads the records of a user.
 */
class ElementKeyAction implements Attachment {

	final SyncController owner;
	private final KeyedValue record;

	ElementKeyAction(SyncController owner, KeyedValue record) {
		this.owner = owner;
		this.record = record;
	}

	public boolean isDecryptable(ElementKey key) {
		return record.getKey().equals(key);
	}

	public void decrypt(Element2 element) throws ElementUndecryptableException {
		element.tryUnlock(record.getValue());
	}
}
