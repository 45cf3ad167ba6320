/*
 * An element error for an element that never existed. It reports that the element does not exist,
 * gives a fixed localized description, and can copy itself without its cause.
 */
package com.lanladex.domain.meta.exception;

import com.lanladex.common.domain.KeyKey;
import com.lanladex.obfuscated.CopyableException;
import com.lanladex.obfuscated.LocalizedMessages;

public class ElementNeverExistedException extends ElementException implements CopyableException {

	public ElementNeverExistedException(final KeyKey elem) {
		super(elem);
	}

	public ElementNeverExistedException() {
	}

	@Override
	public short getType() {
		return 0x709;
	}

	@Override
	public boolean doesNotExist() {
		return true;
	}

	@Override
	public String getElementDescription() {
		return LocalizedMessages.getString("Error.ElementNeverExistedException.NeverExisted");
	}

	public Exception createCopyWithoutCause() {
		// The copy keeps the full key, which is taken from the element object if the original
		// holds one.
		return new ElementNeverExistedException(getFullKey());
	}
}
