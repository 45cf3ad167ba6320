/*
 * An element error for a deleted element. It reports that the element does not exist, maps to the
 * DELETED event type and gives a fixed localized description in place of the base message.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.obfuscated.CopyableException;
import com.lanladex.obfuscated.LocalizedMessages;

public class ElementDeletedException extends ElementException implements
		CopyableException {

	public ElementDeletedException(final KeyKey fullKey) {
		super(fullKey);
	}

	public ElementDeletedException(final ElementKey key) {
		super(key);
	}

	public ElementDeletedException() {
	}

	@Override
	public String getElementDescription() {
		return LocalizedMessages.getString("Error.ElementDeletedException.ItemDeleted");
	}

	@Override
	public boolean doesNotExist() {
		return true;
	}

	@Override
	public EEventType getEventType() {
		return EEventType.DELETED;
	}

	@Override
	public short getType() {
		return 0x70a;
	}

	@Override
	public ElementDeletedException rethrow() {
		// Casts the result of the base rethrow, so callers keep the specific type.
		return (ElementDeletedException) super.rethrow();
	}

	public Exception createCopyWithoutCause() {
		// The copy is built from getKey, so only the element key survives and a full key held by
		// the original is reduced to its elem part.
		return new ElementDeletedException(getKey());
	}

}
